/*
 * Shows a no-title, full-width progress dialog with no buttons and no listener, so callers close
 * it themselves with dismiss or cancel. Outside touches are ignored, while the back key keeps the
 * default cancel behaviour. In onStart the window is made transparent, its width set to match the
 * screen and its height to wrap the content, and any failure there is printed and ignored.
 */
package com.google.android.fitness;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import fit.permission.LayoutIds;

import kotlin.jvm.internal.Intrinsics;

public final class FitProgressDialog extends AppCompatDialog {

    public FitProgressDialog (Context context) {
        super (context);
        Intrinsics.checkNotNullParameter (context, "context");
        requestWindowFeature (1);
        supportRequestWindowFeature (1);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (LayoutIds.fitProgressDialog);
        setCanceledOnTouchOutside (false);
    }

    @Override
    protected void onStart () {
        super.onStart ();

        try {
            Window window = this.getWindow ();
            if (window != null) {
                window.setBackgroundDrawableResource (android.R.color.transparent);
            }

            window = this.getWindow ();
            if (window != null) {
                window.setLayout (-1, -2);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }

}
