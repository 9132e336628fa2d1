package widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for +/- buttons: a press clicks once at once, and holding the button clicks
 * again after initialDelay ms and then every interval ms until the finger is lifted.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    /**
     * Main-looper handler, so the repeated clicks run on the UI thread like the first one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialDelay;
    private final int interval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // A run that is still queued after stop finds no view and does nothing.
            if (touchedView == null) {
                return;
            }
            if (touchedView.isEnabled()) {
                // The next run is queued before the click, so a click that disables the view stops
                // the chain on that next run.
                handler.postDelayed(this, interval);
                clickListener.onClick(touchedView);
            } else {
                stop();
            }
        }
    };

    public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null click listener");
        }
        // 0 is allowed; the repeat then runs on every looper pass.
        if (initialDelay < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a repeat left from an earlier press, so only one chain runs.
                handler.removeCallbacks(repeater);
                touchedView = view;
                view.setPressed(true);
                handler.postDelayed(repeater, initialDelay);
                // The first click comes at once, on the press itself.
                clickListener.onClick(view);
                // Returning true keeps the gesture here, so the UP or CANCEL that stops the repeat
                // arrives.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                return true;
            default:
                // Other actions, such as moves, leave the repeat running.
                return false;
        }
    }

    private void stop() {
        handler.removeCallbacks(repeater);
        if (touchedView != null) {
            touchedView.setPressed(false);
            touchedView = null;
        }
    }
}
