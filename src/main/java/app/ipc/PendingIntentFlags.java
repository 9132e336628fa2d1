/*
 * Computes the PendingIntent immutability flag once, at class load, and offers a pass-through
 * helper that creates activity PendingIntents.
 */
package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentFlags {
    // FLAG_IMMUTABLE on Android 12 and later, including its preview builds.
    public static final int immutableFlag;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        // Preview builds report SDK 30 with a one-letter codename, so codename "S" on SDK 30
        // yields the flag, while a release codename such as "REL" fails the length test and yields
        // 0.
        immutableFlag = (sdkInt >= 31 || (sdkInt >= 30 && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z')) ? 0x02000000 : 0;
    }

    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // Flags pass through unchanged, so callers must OR in immutableFlag themselves.
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
