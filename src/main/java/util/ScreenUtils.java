package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size of a context's display.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded, not truncated: 10 dp at density 2.625 is 26.25, giving 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Height of the system navigation bar in px, 0 when the system defines none. */
    public static int getNavigationBarHeight(Resources resources) {
        // Looked up by name in the platform's own resources; id 0 means no such dimension.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
