package dev.zaldadex.rate.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import rating.DialogTheme;

/**
 * Every dialog built through this builder uses the theme DialogTheme.THEME.
 */
public class BaseDialog$Builder extends AlertDialog.Builder {
    public BaseDialog$Builder(Context context) {
        super(context, DialogTheme.THEME);
    }
}
