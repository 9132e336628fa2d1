/*
 * Static checks: isFlagOn returns the shared settings' speechPending flag and ignores both
 * arguments, while isLevelThree tests whether i equals 3.
 */
package app.workout2;

import android.content.Context;

import app.workout3.UserSettings;

public class ConditionUtil {
    public static boolean isFlagOn(Context context, int i) {
        return UserSettings.getInstance().speechPending;
    }
    public static boolean isLevelThree(Context context, int i) {
        return i == 3;
    }
}
