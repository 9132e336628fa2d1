package com.cylalor.thirtydaylib.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ids.StringIds2;

/**
 * AlertDialog builder that always applies one fixed theme resource.
 */
public class ThemedAlertDialog$Builder extends AlertDialog.Builder {

    /**
     * Customized constructor that returns a AlertDialog.Builder with selected theme.
     */
    public ThemedAlertDialog$Builder(Context context) {
        super(context, StringIds2.STRING_ID);
    }
}
