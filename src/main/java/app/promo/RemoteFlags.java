/*
 * Reads feature flags from remote config through AdUtils.getConfigString, falling back to fixed
 * defaults. When the "ab_test_debug" preference is on, the guide and home-plan flags come instead
 * from local PrefsStore values stored under the flag key plus "debug". keys and keyDescriptions
 * are same-length lists that give the three flag names and a description for each.
 */
package app.promo;

import android.content.Context;
import android.text.TextUtils;

import ads.AdUtils;

public class RemoteFlags {

    public static final String[] keys = {
            "ad_limited_click_enable",
            "show_reminder_guide",
            "test_home_plan_ui"
    };

    public static final String[] keyDescriptions = {
            "远程控制是否开启广告防暴力点击，默认关闭",
            "是否显示Reminder引导",
            "运动列表样式"
    };

    public static boolean isAbTestDebug(Context context) {
        return PrefsStore.getBoolean2(context, "ab_test_debug", false);
    }

    public static String getHomePlanUi(Context context) {
        return PrefsStore.getThirtyDayFitString(context, "test_home_plan_ui", "A");
    }

    /**
     * Returns true whatever the context, as does isHomePlanEnabled.
     */
    public static boolean isReminderEnabled(Context context) {
        return true;
    }

    public static boolean isReminderGuideShown(Context context) {
        boolean shown = false;
        if (isAbTestDebug(context)) {
            return PrefsStore.getBoolean2(context, "show_reminder_guide" + "debug", false);
        } else {
            // Only "true" turns the guide on. "false", any other string or the default leaves it
            // off.
            String value = AdUtils.getConfigString(context,
                    "show_reminder_guide", "false");
            if (TextUtils.equals("true", value)) {
                shown = true;
            } else if (TextUtils.equals("false", value)) {
                shown = false;
            }
        }
        return shown;
    }

    public static boolean isHomePlanEnabled(Context context) {
        return true;
    }

    /**
     * Falls back to "A" for a null context and for a remote value that is null or empty. The debug
     * path returns whatever is stored, defaulting to "A".
     */
    public static String loadHomePlanUi(Context context) {
        if (context == null) {
            return "A";
        }
        if (isAbTestDebug(context)) {
            return PrefsStore.getThirtyDayFitString(context,
                    "test_home_plan_ui" + "debug", "A");
        } else {
            String value = AdUtils.getConfigString(context,
                    "test_home_plan_ui", "A");
            if (TextUtils.isEmpty(value)) {
                return "A";
            }
            return value;
        }
    }

    /**
     * Copies the resolved value into the "test_home_plan_ui" key that getHomePlanUi reads, passing
     * false as the last flag.
     */
    public static void saveHomePlanUi(Context context) {
        PrefsStore.saveStringNotify(context, "test_home_plan_ui", loadHomePlanUi(context), false);
    }

    /**
     * A null context or any value other than "true" yields false.
     */
    public static boolean isAdLimitedClickEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String value = AdUtils.getConfigString(context,
                "ad_limited_click_enable", "false");
        if (TextUtils.equals("true", value)) {
            return true;
        } else if (TextUtils.equals("false", value)) {
            return false;
        }
        return false;
    }

    public static int getDefaultInt(Context context) {
        return 0;
    }

}
