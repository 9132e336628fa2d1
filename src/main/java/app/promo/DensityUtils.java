package app.promo;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size and dp conversions.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive dp. For example, 10dp at density
        // 2.625 is 26.25, giving 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the status bar, 0 when the system gives none. */
    public static int getSystemBarHeight(Context context) {
        Resources resources = context.getResources();
        // The lookup is by name in the framework resources; id 0 means it was not found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
