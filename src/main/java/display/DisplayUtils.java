package display;

import android.content.Context;

/**
 * Screen size class: 0 for a phone-sized screen (smallest width under 600 dp), 1 for a tablet.
 */
public class DisplayUtils {
    public static int getScreenType(Context context) {
        // Example: 411 dp gives 0 and 600 dp gives 1, so the boundary counts as a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }
}
