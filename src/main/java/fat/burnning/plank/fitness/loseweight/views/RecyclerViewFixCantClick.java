/*
 * A RecyclerView that lets a tap reach an item when the list is flinging at either end of its
 * content, instead of the tap only stopping the fling.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewFixCantClick extends RecyclerView {
    public RecyclerViewFixCantClick(Context context) {
        super(context);
    }

    public RecyclerViewFixCantClick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // True while the list is settling after a fling; read before the superclass call, which on
        // a down during a fling switches the state to dragging.
        boolean isIdle = getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
        boolean b = super.onInterceptTouchEvent(e);
        int actionMasked = e.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN && isIdle) {
            // Undoes the superclass request that the parent stop intercepting, so the parent can
            // still take the gesture.
            getParent().requestDisallowInterceptTouchEvent(false);

            // At either end the fling is stopped and false is returned, so the down reaches the
            // child under the finger.
            if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                stopScroll();
                return false;
            }
        }

        return b;
    }
}
