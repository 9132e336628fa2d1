/*
 * Attaches the activity to the context returned by LanguageStore.wrapContext instead of the raw
 * base context.
 */
package com.cylalor.permission.guide;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import language.LanguageStore;

public class GuideBaseActivity extends AppCompatActivity {

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LanguageStore.wrapContext(newBase));
  }
}
