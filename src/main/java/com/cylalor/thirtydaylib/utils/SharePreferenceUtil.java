/*
 * Keeps a rate count in the private "instaget" preferences under rate_count, reading 0 when unset.
 * Writes go through one editor created in the constructor and are saved with apply.
 */
package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context){
        prefs = context.getSharedPreferences("instaget", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getRateCount(){
        return prefs.getInt("rate_count", 0);
    }

    public void setRateCount(int count){
        editor.putInt("rate_count", count);
        editor.apply();
    }
}
