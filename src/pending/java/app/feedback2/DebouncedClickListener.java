/*
 * Forwards a click to onDebouncedClick only when more than 1000 ms separate it from the last
 * forwarded one, tracked per listener.
 */
package app.feedback2;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Because of abs, a clock that moves back by over a second also lets the click through.
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
