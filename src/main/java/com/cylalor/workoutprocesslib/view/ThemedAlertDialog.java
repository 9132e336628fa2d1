package com.cylalor.workoutprocesslib.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import res.ResStyle;

public class ThemedAlertDialog {

    /**
     * Builds dialogs with the library's themed alert dialog style.
     */
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            // Every dialog built here gets the ResStyle.themedAlertDialog style instead of the
            // context's default.
            super(context, ResStyle.themedAlertDialog);
        }
    }
}
