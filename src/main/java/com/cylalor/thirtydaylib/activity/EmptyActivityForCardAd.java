/*
 * Stores itself in TrainingManager.mainActivity and finishes at once without showing content;
 * EmptyActivityForBannerAd is what launches it.
 */
package com.cylalor.thirtydaylib.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.TrainingManager;

public class EmptyActivityForCardAd extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrainingManager.mainActivity = this;
        finish();
    }
}
