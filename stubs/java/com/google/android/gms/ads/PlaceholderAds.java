// Stand-in for Google Mobile Ads (com.google.android.gms.ads) internals: no network; every load is
// answered on the main thread with a plain placeholder ad (a solid view with the word "Ad").
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAds {
    public static final int COLOR = Color.rgb(0xCF, 0xD8, 0xDC);
    public static final String TEXT = "Ad";
    /** A shown full-screen placeholder closes itself after this many milliseconds. */
    public static final long CLOSE_AFTER_MS = 3000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static TextView newLabel(Context context) {
        TextView view = new TextView(context);
        view.setText(TEXT);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(COLOR);
        return view;
    }

    /**
     * Shows a full-screen placeholder; onClosed runs once when it is dismissed by a tap, back or
     * the timer.
     */
    public static Dialog showFullScreen(Activity activity, Runnable onShown, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = newLabel(activity);
        label.setTextSize(48);
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        onShown.run();
        MAIN.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, CLOSE_AFTER_MS);
        return dialog;
    }
}
