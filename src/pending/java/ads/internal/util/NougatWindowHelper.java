/*
 * Decides whether an activity is in multi-window mode, guarded by values read from sw.c(). It
 * either asks the platform directly or compares the real display size with the configuration's
 * screen size.
 */
package ads.internal.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.eo0;
import com.google.android.gms.internal.ads.h10;
import com.google.android.gms.internal.ads.qw;
import com.google.android.gms.internal.ads.sw;

import runtime.AdRuntime;

@TargetApi(Build.VERSION_CODES.N)
public class NougatWindowHelper extends LollipopWebViewHelper {
    /**
     * The tolerance is inclusive: isWithinTolerance(1080, 1074, 6) is true, while a difference of
     * 7 gives false.
     */
    static final boolean isWithinTolerance(int value, int target, int tolerance) {
        return Math.abs(value - target) <= tolerance;
    }

    @Override
    public final boolean isMultiWindow(Activity activity, Configuration configuration) {
        if (!sw.c().b(h10.r3).booleanValue()) {
            return false;
        }
        if (sw.c().b(h10.t3).booleanValue()) {
            return activity.isInMultiWindowMode();
        }
        // Fallback: the display height is compared with the configuration height plus the status
        // bar height, and the display width with the configuration width. A mismatch in either
        // beyond the tolerance means multi-window.
        qw.b();
        int screenHeight = eo0.s(activity, configuration.screenHeightDp);
        int screenWidth = eo0.s(activity, configuration.screenWidthDp);
        AdRuntime.getUtils();
        DisplayMetrics metrics = AdUtils.getDisplayMetrics((WindowManager) activity.getApplicationContext().getSystemService("window"));
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height counts as 0 when the platform resource is absent.
        int dimensionPixelSize = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : 0;
        // The tolerance is round(density + 0.5) times the h10.p3 value. For example, density 2.625
        // gives round(3.125) = 3, and a p3 value of 2 then gives 6 pixels.
        int round = ((int) Math.round(((double) activity.getResources().getDisplayMetrics().density) + 0.5d)) * sw.c().b(h10.p3).intValue();
        return (isWithinTolerance(heightPixels, dimensionPixelSize + screenHeight, round) && isWithinTolerance(widthPixels, screenWidth, round)) ? false : true;
    }
}
