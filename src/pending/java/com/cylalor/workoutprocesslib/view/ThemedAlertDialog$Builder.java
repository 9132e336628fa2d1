package com.cylalor.workoutprocesslib.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import ke.ResStyle;

/**
 * Builds dialogs with the library's themed alert dialog style.
 */
public class ThemedAlertDialog$Builder extends AlertDialog.Builder {
    public ThemedAlertDialog$Builder(Context context) {
        super(context, ResStyle.themedAlertDialog);
    }
}
