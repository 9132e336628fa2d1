package mc;

import android.content.Context;
import android.view.View;

/**
 * Layout direction and screen class of a context (util.LayoutDirection and utils.RtlUtils are this
 * class).
 */
public final class LayoutDirection {
    public static boolean isRtl(Context context) {
        // Uses this context's configuration, so it follows any locale override on the context.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTablet(Context context) {
        // Same 600dp threshold as mc.DisplayUtils, but read from this context's configuration.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
