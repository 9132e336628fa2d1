/*
 * Adjusts the status bar using vendor-specific hooks reached through reflection, with standard
 * window flags as the fallback. Vendor detection reads system properties (EMUI, MIUI) or checks
 * for a Build method (Meizu). setStatusBarDarkMode tries Meizu, then MIUI, then the standard
 * flags. navBarHeight is shared static state that only the standard path reads, as bottom padding.
 * Each reflective step catches its own exceptions, so a missing hook leaves the bar unchanged
 * instead of crashing.
 */
package app.workout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.session.BuildProperties;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Bottom padding applied to the content view on the standard dark-mode path; it is 0 until
     * another part of the app assigns it.
     */
    public static int navBarHeight;

    /**
     * Reads "ro.build.version.emui" through the hidden SystemProperties.get; the receiver argument
     * is ignored because the method is static. Any failure returns the empty string, so isEmui3 is
     * then false.
     */
    private static String getEmuiVersion() {
        String emuiVer = "";
        try {
            Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClazz.getDeclaredMethod("get", String.class);
            emuiVer = (String) getMethod.invoke(systemPropertyClazz, "ro.build.version.emui");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVer;
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels;
     * any failure yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int stateBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            stateBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateBarHeight;
    }

    private static boolean isEmui3() {
        return "EmotionUI_3.1".equals(getEmuiVersion());
    }

    /**
     * getMethod throws rather than returning null when the method is absent, so this returns true
     * exactly when Build declares a public hasSmartBar method.
     */
    public static boolean hasSmartBar() {
            try {
                Method method = Build.class.getMethod("hasSmartBar");
                return method != null;
            } catch (Exception e) {
            }
        return false;
    }

    /**
     * Reports MIUI when any one of three MIUI build properties is present; if BuildProperties.load
     * throws IOException, the result is false.
     */
    public static boolean isMiui() {
        boolean j = false;
        try {
            BuildProperties data = BuildProperties.load();
            if (data.getBuildProp("ro.miui.ui.version.code", null) != null
                    || data.getBuildProp("ro.miui.ui.version.name", null) != null
                    || data.getBuildProp("ro.miui.internal.storage", null) != null)
                j = true;
        } catch (final IOException ignore) {

        }
        return j;
    }

    /**
     * Toggles only the vendor dark-icon bit in meizuFlags and then reapplies the attributes. For
     * example, darkIcon true ORs the bit in, and false masks it out with ~value, leaving the other
     * bits intact.
     */
    private static void setMeizuDarkStatusBar(boolean darkIcon, Activity activity) {
        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(winParams);
            Field field = instance.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int origin = field.getInt(winParams);
            if (darkIcon) {
                origin |= value;
            } else {
                origin &= ~value;
            }
            field.set(winParams, origin);
            activity.getWindow().setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the dark-mode flag as the mask, so the value argument sets that bit (flag) or clears
     * it (0) without touching the other extra flags.
     */
    private static void setMiuiDarkStatusBar(boolean darkIcon, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParamsCls = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final Field field = layoutParamsCls.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParamsCls);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkIcon ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below API 23. Only the last branch writes the visibility flags and pads the
     * content view, so the Meizu and MIUI paths leave layout and padding as they are.
     */
    public static void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (hasSmartBar()) {
                setMeizuDarkStatusBar(darkMode, activity);
            } else if (isMiui()) {
                setMiuiDarkStatusBar(darkMode, activity);
            } else {
                if (darkMode) {
                    // Each branch writes a fixed visibility value, which replaces all previous
                    // flags on the decor view.
                    activity.getWindow().getDecorView().setSystemUiVisibility(9216);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(1280);
                }
                View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.setPadding(0, 0, 0, navBarHeight);
            }
        }
    }

    /**
     * Lays content out behind a transparent status bar with dark icons, and only on API 23 and
     * above. On EMUI 3.1 the translucent flag is left set.
     */
    public static void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (!isEmui3()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Reads the flags back and ORs in the light-status-bar flag, so the layout flags
                // set just above are kept.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.setStatusBarColor(0);
        }
    }
}
