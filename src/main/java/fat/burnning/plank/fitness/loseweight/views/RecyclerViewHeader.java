/*
 * A RelativeLayout header that stores the visibility last requested of it and reports that value
 * from getVisibility. The value applied to the view can differ from it while visibility is locked.
 * Touches go to the normal RelativeLayout handling while the header is neither locked nor
 * intercepting.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {
    /**
     * Last value passed to setVisibility; starts as VISIBLE.
     */
    private int visibilityState = View.VISIBLE;
    // While locked, setVisibility only records the requested value.
    private boolean visibilityLocked = false;
    /**
     * vertical chooses whether the touch offset shifts y or x in onTouchEvent, and maxOffset is
     * the value the header offset is subtracted from there.
     */
    private boolean intercepting;
    private boolean locked;
    private boolean vertical;
    private int maxOffset;

    public RecyclerViewHeader(final Context chain) {
        super(chain);
    }

    private int getHeaderOffset() {
        throw null;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (locked) {
            throw null;
        }

        // With locked false, intercepting is reset on each call, so the superclass alone decides.
        intercepting = false;
        return intercepting || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (this.intercepting) {
            final int offset = maxOffset - getHeaderOffset();
            int x1 = 0, y1 = 0;
            if (vertical) {
                y1 = offset;
            } else {
                x1 = offset;
            }

            MotionEvent e = MotionEvent.obtain(ev.getDownTime(),
                    ev.getEventTime(),
                    ev.getAction(),
                    ev.getX() - x1,
                    ev.getY() - y1,
                    ev.getMetaState());

            throw null;
        } else {
            // The non-intercepting path is plain RelativeLayout touch handling.
            return super.onTouchEvent(ev);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed && locked) {
            int dx = 0;
            int dy = 0;
            if (getLayoutParams() instanceof MarginLayoutParams) {
                dy = ((MarginLayoutParams) getLayoutParams()).topMargin;
            }

            dx += getWidth();
            dy += getHeight();

            throw null;
        }
    }

    @Override
    public final void setVisibility(int newVisibility) {
        // The requested value is always stored, even when it is not applied.
        this.visibilityState = newVisibility;

        if (!this.visibilityLocked) {
            super.setVisibility(newVisibility);
        }
    }

    @Override
    public final int getVisibility() {
        // Returns the stored request, not the visibility the framework currently holds.
        return this.visibilityState;
    }

}
