package mc;

import android.content.res.Resources;

/**
 * Size unit switch of the settings rows: on large screens (smallest width 600dp or more) row sizes
 * are taken as pixels, elsewhere as dp/sp. (util.DisplayUtils.isTablet() is this usePixels().)
 */
public final class DisplayUtils {
    public static boolean usePixels() {
        // Reads the system configuration, so a context with its own configuration does not change
        // the answer.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
