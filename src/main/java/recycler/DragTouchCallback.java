package recycler;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches touches on a list and reports each press with the row under the finger and the touch
 * point inside that row, so the caller can start a drag when the press is on the drag handle.
 */
public abstract class DragTouchCallback implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;

    public DragTouchCallback(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** x and y are relative to the pressed row's left and top edges. */
    public abstract void onDragProgress(RecyclerView.ViewHolder viewHolder, float x, float y);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only the press is reported; moves and lifts pass through, so the callback fires once per
        // gesture start.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                // Subtracting the row's left and top turns list coordinates into row coordinates:
                // a press at (120, 340) on a row whose top is 300 gives (120, 40).
                onDragProgress(holder, e.getX() - child.getLeft(), e.getY() - child.getTop());
            }
        }
        // Never intercepting leaves scrolling and row clicks to the list.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
