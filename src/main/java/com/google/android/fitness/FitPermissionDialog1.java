/*
 * Shows a no-title, full-width dialog whose message depends on whether PermissionHelper reports
 * the permission as granted, and routes its two buttons and the back key to an optional
 * DialogCallbacks listener. The listener may be set at any time before a click, because each
 * handler reads it when clicked rather than capturing it in onCreate. Each button logs an
 * EventTracker event, dismisses the dialog and then calls its callback, so the callback runs while
 * the dialog is already closing. Window sizing is applied in onStart, after the content view
 * exists.
 */
package com.google.android.fitness;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import analytics.EventTracker;

import androidx.appcompat.app.AppCompatDialog;

import fit.permission.LayoutIds;
import fit.permission.PermissionHelper;
import fit.permission.TextIds;
import fit.permission.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class FitPermissionDialog1 extends AppCompatDialog {

    /**
     * Receives the user's choice: each button click calls one of onNext or onDontNeed, and onBack
     * runs after the default back handling.
     */
    public interface DialogCallbacks {

        void onNext ();
        void onDontNeed ();
        void onBack ();

    }

    private DialogCallbacks listener;

    public FitPermissionDialog1 (Context context) {
        super (context);
        Intrinsics.checkNotNullParameter (context, "context");
        // Feature 1 is Window.FEATURE_NO_TITLE; it is requested on both the platform window and
        // the AppCompat delegate so neither draws a title bar, and this must happen before
        // onCreate sets the content view.
        requestWindowFeature (1);
        supportRequestWindowFeature (1);
    }

    public final void setListener (DialogCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed () {
        // The default handling cancels the dialog (dialogs are cancelable by default) before the
        // listener hears about it; with no listener the key only closes the dialog.
        super.onBackPressed ();
        if (this.listener != null) {
            DialogCallbacks callbacks = this.listener;

            callbacks.onBack ();
        }

    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (LayoutIds.fitPermissionDialog1);
        setCanceledOnTouchOutside (false);
        TextView view = (TextView) findViewById (ViewIds.message);
        // The granted state is read once here, so a change while the dialog is showing does not
        // update the text.
        if (PermissionHelper.instance.getGranted ()) {
            if (view != null) {
                view.setText (TextIds.messageGranted);
            }
        } else if (view != null) {
            view.setText (TextIds.messageNotGranted);
        }

        TextView nextView = (TextView) findViewById (ViewIds.next);
        if (nextView != null) {
            nextView.setOnClickListener (
                    new View.OnClickListener () {
                        @Override
                        public final void onClick (View v) {
                            EventTracker.logEvent (FitPermissionDialog1.this.getContext (), "FitPermission next", "");
                            FitPermissionDialog1.this.dismiss ();
                            if (FitPermissionDialog1.this.getListener () != null) {
                                DialogCallbacks callbacks = FitPermissionDialog1.this.getListener ();

                                callbacks.onNext ();
                            }

                        }
                    }
            );
        }

        TextView dontNeedView = (TextView) findViewById (ViewIds.dontNeed);
        if (dontNeedView != null) {
            dontNeedView.setOnClickListener (
                    new View.OnClickListener () {
                        @Override
                        public final void onClick (View v) {
                            EventTracker.logEvent (FitPermissionDialog1.this.getContext (), "FitPermission don't need", "");
                            FitPermissionDialog1.this.dismiss ();
                            if (FitPermissionDialog1.this.getListener () != null) {
                                DialogCallbacks callbacks = FitPermissionDialog1.this.getListener ();

                                callbacks.onDontNeed ();
                            }

                        }
                    }
            );
        }

    }

    @Override
    protected void onStart () {
        super.onStart ();

        // The transparent background lets the layout draw its own shape; -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height, and any exception is only printed, leaving
        // the default size.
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

    public final DialogCallbacks getListener () {
        return this.listener;
    }

}
