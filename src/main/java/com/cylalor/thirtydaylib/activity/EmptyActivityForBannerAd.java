/*
 * Sets itself as TrainingManager.currentActivity, then finishes at once and launches
 * EmptyActivityForCardAd, so it shows no content of its own.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.TrainingManager;

public class EmptyActivityForBannerAd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrainingManager.currentActivity = this;
        finish();
        startActivity(new Intent(this, EmptyActivityForCardAd.class));
    }
}
