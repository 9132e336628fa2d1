/*
 * Shows a second no-title confirmation dialog with confirm and still-need buttons, routing each
 * button and the back key to an optional ConfirmCallbacks listener that is read at click time.
 * Each click logs an EventTracker event under the same name with a different detail, dismisses the
 * dialog, and then calls the matching callback. The description comes from a string resource whose
 * bold tags are rewritten to red font tags before HTML parsing, so highlighted words appear red
 * instead of bold. onStart makes the window transparent and full width.
 */
package com.google.android.fitness;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import analytics.EventTracker;

import androidx.appcompat.app.AppCompatDialog;

import fit.permission.LayoutIds;
import fit.permission.TextIds;
import fit.permission.ViewIds;

import kotlin.jvm.internal.Intrinsics;


public final class FitPermissionDialog2 extends AppCompatDialog {

    public interface ConfirmCallbacks {

        void onConfirm ();
        void onStillNeed ();
        void onBack ();

    }

    private ConfirmCallbacks listener;

    public FitPermissionDialog2 (Context context) {
        super (context);
        Intrinsics.checkNotNullParameter (context, "context");
        // 1 is Window.FEATURE_NO_TITLE, requested on both the platform window and the AppCompat
        // delegate before any content view is set.
        requestWindowFeature (1);
        supportRequestWindowFeature (1);
    }

    public final void setListener (ConfirmCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed () {
        // The default handling cancels the dialog first; onBack follows only if a listener has
        // been set.
        super.onBackPressed ();
        if (this.listener != null) {
            ConfirmCallbacks callbacks = this.listener;

            callbacks.onBack ();
        }

    }

    @Override
    protected void onCreate (Bundle bundle) {
        super.onCreate (bundle);
        setContentView (LayoutIds.fitPermissionDialog2);
        setCanceledOnTouchOutside (false);
        TextView confirmView = (TextView) findViewById (ViewIds.confirm);
        TextView stillNeedView = (TextView) findViewById (ViewIds.stillNeed);
        if (confirmView != null) {
            confirmView.setOnClickListener (
                    new View.OnClickListener () {
                        @Override
                        public final void onClick (View v) {
                            // Both buttons log the event name "FitPermission" and are told apart
                            // only by the detail string.
                            EventTracker.logEvent (FitPermissionDialog2.this.getContext (), "FitPermission", "confirm");
                            FitPermissionDialog2.this.dismiss ();
                            if (FitPermissionDialog2.this.getListener () != null) {
                                ConfirmCallbacks callbacks = FitPermissionDialog2.this.getListener ();

                                callbacks.onConfirm ();
                            }

                        }
                    }
            );
        }

        if (stillNeedView != null) {
            stillNeedView.setOnClickListener (
                    new View.OnClickListener () {
                        @Override
                        public final void onClick (View v) {
                            EventTracker.logEvent (FitPermissionDialog2.this.getContext (), "FitPermission", "still need");
                            FitPermissionDialog2.this.dismiss ();
                            if (FitPermissionDialog2.this.getListener () != null) {
                                ConfirmCallbacks callbacks = FitPermissionDialog2.this.getListener ();

                                callbacks.onStillNeed ();
                            }

                        }
                    }
            );
        }

        TextView descriptionView = (TextView) findViewById (ViewIds.description);
        String descriptionPlain = this.getContext ().getString (TextIds.synchronizationConfirm);
        // Throws if the resource lookup returns null, before the replace calls could fail on it.
        Intrinsics.checkNotNullExpressionValue (descriptionPlain, "context.getString(R.stri…_synchronization_confirm)");

        // Only exact lowercase <b> and </b> tags are rewritten: "Tap <b>Confirm</b>" becomes "Tap
        // <font color="#FF0000">Confirm</font>", which Html.fromHtml renders as red text, while
        // any other tags pass through unchanged.
        descriptionPlain = descriptionPlain.replace ("<b>", "<font color=\"#FF0000\">");
        descriptionPlain = descriptionPlain.replace ("</b>", "</font>");
        if (descriptionView != null) {
            descriptionView.setText (Html.fromHtml (descriptionPlain));
        }

    }

    @Override
    protected void onStart () {
        super.onStart ();

        // The transparent background lets the layout draw its own shape; -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height, and failures are only printed.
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

    public final ConfirmCallbacks getListener () {
        return this.listener;
    }

}
