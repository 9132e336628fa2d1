/*
 * A RecyclerView that reports a nested scroll as not dispatched whenever the nested-scrolling
 * parent left it in place on screen.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        boolean b = super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);

        // When the window offset is 0 on both axes, false is returned even if the parent consumed
        // the scroll; a null or short array keeps the superclass result.
        if (offsetInWindow != null && offsetInWindow.length >= 2) {
            if (offsetInWindow[0] == 0
                    && offsetInWindow[1] == 0) {
                return false;
            }
        }

        return b;
    }
}
