package com.obrobex.baseadlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-screen loading screen shown before a full-screen ad: it covers the screen with a spinner
 * and, after the wait, tells its listener that the ad may be shown.
 */
public class FullScreenDialog extends Dialog {

    public interface OnReadyListener {
        void onReady();
    }

    private final long waitMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnReadyListener onReadyListener;
    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            if (onReadyListener != null) {
                onReadyListener.onReady();
            }
        }
    };

    public FullScreenDialog(Context context, long waitMillis) {
        // The full-screen theme with no title bar lets the dim cover the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.waitMillis = waitMillis;
        // Back cannot close it; the dialog ends only through dismiss().
        setCancelable(false);
        FrameLayout root = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Alpha 204 of 255 gives about 80% black behind the spinner.
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(204, 0, 0, 0)));
        }
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Removing first means a repeated show() restarts the wait, and onReady fires once rather
        // than twice.
        handler.removeCallbacks(readyRunnable);
        handler.postDelayed(readyRunnable, waitMillis);
    }

    @Override
    public void dismiss() {
        // A dismissed dialog never reports ready.
        handler.removeCallbacks(readyRunnable);
        super.dismiss();
    }
}
