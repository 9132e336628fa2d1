/*
 * Static helpers for the system status bar. They read the bar's height and the screen size from
 * resources, and on API 21 and up they set window flags, system UI visibility and the bar colour.
 * setStatusBarStyle and setStatusBarColor change several window settings in sequence, with
 * setWindowFlag doing the bit work on the window attributes.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ids.ColorIds;

public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the platform dimension by name; a missing id or any exception leaves the
            // result at 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isSmallScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height in dp is pixels divided by density: 1280 px at density 2.0 gives 640, not small,
        // while 800 px gives 400, small. heightPixels follows the current orientation.
        if (dm.heightPixels / dm.density <= 480.0f) {
            return true;
        }
        return false;
    }

    public static void setStatusBarStyle(boolean isWhite, Activity activity) {
        // Flags are only touched on API 21 and up. On API 21 and 22 a white style gets a solid colour
        // instead of transparency, since the light status bar icon flag takes effect only from API
        // 23.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().getDecorView().setSystemUiVisibility(isWhite ? 9216 : 1280);
            // The translucent flag is cleared so that the colour set next is the one drawn.
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            if (Build.VERSION.SDK_INT < 23 && isWhite) {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(ColorIds.status_bar_color));
            } else {
                // Colour 0 is fully transparent in ARGB.
                activity.getWindow().setStatusBarColor(0);
            }
        }
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setStatusBarTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Flags are changed on the attributes object and take effect only through setAttributes;
        // for example flags 0b110 with bits 0b010 and on false become 0b100.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        // A null activity or an API below 21 is ignored; the visibility value is chosen by
        // lightStatusBar and replaces all earlier visibility flags.
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(color);
            activity.getWindow().getDecorView().setSystemUiVisibility(lightStatusBar ? 8192 : 256);
        }
    }
}
