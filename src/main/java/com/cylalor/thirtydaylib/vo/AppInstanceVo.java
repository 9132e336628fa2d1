/*
 * Persists four settings (the gaId string, the showAd flag and two activity classes) in a private
 * SharedPreferences file, storing each class by its fully qualified name and resolving it back on
 * load. The Context constructor loads at once; the no-arg constructor leaves every field at its
 * Java default until load runs or the fields are assigned. Call save after changing fields, since
 * nothing else writes them out.
 */
package com.cylalor.thirtydaylib.vo;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class AppInstanceVo implements Serializable {
    public String gaId;
    public boolean showAd;
    public Class beginClass;
    public Class resultClass;

    public AppInstanceVo() {

    }

    public AppInstanceVo(Context context) {
        load(context);
    }

    /**
     * Each field goes through its own edit and apply pair, so the four writes are queued
     * asynchronously and independently of one another.
     */
    public void save(Context context) {
        getPrefs(context).edit().putString("gaId", gaId).apply();
        // Writes whatever showAd holds.
        getPrefs(context).edit().putBoolean("showAd", showAd).apply();
        getPrefs(context).edit().putString("beginClass", classToName(beginClass)).apply();
        getPrefs(context).edit().putString("resultClass", classToName(resultClass)).apply();
    }

    public void load(Context context) {
        gaId = getPrefs(context).getString("gaId", "");
        showAd = getPrefs(context).getBoolean("showAd", false);
        // Names that Class.forName cannot resolve come back as null from nameToClass, so both
        // class fields may be null after load.
        beginClass = nameToClass(getPrefs(context).getString("beginClass", ""));
        resultClass = nameToClass(getPrefs(context).getString("resultClass", ""));
    }

    private synchronized static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("thirtyDayFit_instance", Context.MODE_PRIVATE);
    }

    /**
     * Null is stored as an empty string so the preference key always holds a String.
     */
    private String classToName(Class cls) {
        if (cls == null) {
            return "";
        }

        return cls.getName();
    }

    /**
     * Any name Class.forName cannot resolve ends in the catch block, which prints the stack trace
     * and returns null.
     */
    private Class nameToClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
