/*
 * Static helpers for event logging and for the window's system bar colors and visibility flags.
 * Each window call is guarded by the Android API level at which that call or flag exists.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import core.AppServices;
import app.core.ColorResources;

public class UiUtils {
    /**
     * Does nothing when AppServices has no event logger set.
     */
    public static void logEvent(Context context, String category, String event) {
        if (AppServices.getInstance().getEventLogger() != null) {
            AppServices.getInstance().getEventLogger().logEvent(context, category, event);
        }
    }

    /**
     * Toggles only the light navigation bar flag, and only on Android O and later. Other
     * visibility flags are kept by the read-modify-write.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setNavigationBarColor(Activity activity, int navigationBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(navigationBarColor);
        }
    }

    public static void setStatusBarColor(Activity activity, int color,
                                         boolean translucentStatus) {

        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Below Android M the light status bar flag is unavailable, so a white bar is swapped
            // for the app's status bar color resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && color == Color.WHITE) {
                color = activity.getResources().getColor(ColorResources.statusBarColor);
            }
            window.setStatusBarColor(color);

            // A true translucentStatus selects the light status bar flag; false selects layout
            // stable.
            int uiFlags = translucentStatus
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            // This replaces every visibility flag rather than adding to them, so a light
            // navigation bar flag set earlier by setLightStatusBar is cleared; call that
            // afterwards when both are needed.
            activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }


}
