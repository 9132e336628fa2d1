package ui;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this device can show workout reminders (notifications).
 */
public final class ReminderSupport {
    private ReminderSupport() {
    }

    public static boolean isSupported(Context context) {
        // No context counts as unsupported, so reminders stay hidden.
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Watches and TVs have no reminder notifications for this app.
        return !pm.hasSystemFeature(PackageManager.FEATURE_WATCH)
                && !pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
