package listener;

import android.view.View;

/**
 * Click listener that passes a click on to onViewClick only when it comes more than 500 ms after
 * the last accepted one, so a double tap does not open a screen twice.
 */
public abstract class ClickCallback implements View.OnClickListener {

    /**
     * Starts at 0, so the first click passes.
     */
    private long lastClickTime = 0;

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Math.abs also lets a click through when the clock has been set back more than 500 ms.
        if (Math.abs(now - lastClickTime) > 500) {
            lastClickTime = now;
            onViewClick(v);
        }
    }
}
