/*
 * Forwards a click to onDebouncedClick only when more than 500 ms have passed since the last
 * forwarded click; clicks inside that window are dropped.
 */
package app.workout;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        long time = cal.getTimeInMillis();
        if (time - lastClickTime > 500) {
            lastClickTime = time;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View view);

}
