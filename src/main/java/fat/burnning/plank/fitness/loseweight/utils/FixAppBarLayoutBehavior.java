/*
 * AppBarLayout behavior that, after the normal nested-scroll handling, ends a non-touch nested
 * scroll on the scrolling view once the app bar can move no further in that direction. Both scroll
 * callbacks pass a vertical delta into one shared check.
 */
package fat.burnning.plank.fitness.loseweight.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void fixAccessibilityState(int dy, AppBarLayout child, View target,
                                       int type) {
        // type 1: non-touch nested scroll
        if (type == 1) {
            int curTopOffset = getTopAndBottomOffset();
            // the app bar has reached either end of its scroll range
            if (dy < 0 && curTopOffset == 0 || dy > 0
                    && curTopOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed,
                type);
        // Runs after super, so the offset it reads already includes this pre-scroll's movement.
        fixAccessibilityState(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               AppBarLayout child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the distance the scrolling view left unconsumed is checked here.
        fixAccessibilityState(dyUnconsumed, child, target, type);
    }
}
