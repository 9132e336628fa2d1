/*
 * Lets callers get a builder with the DialogThemeIds theme by passing just a Context; every other
 * builder method is inherited unchanged.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ids.DialogThemeIds;

public class ThemedAlertDialog {

    /**
     * AlertDialog builder that always applies one fixed theme resource.
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Customized constructor that returns a AlertDialog.Builder with selected theme.
         */
        public Builder(Context context) {
            super(context, DialogThemeIds.ALERT_DIALOG_THEME);
        }
    }
}
