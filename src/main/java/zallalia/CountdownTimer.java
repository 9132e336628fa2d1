package zallalia;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facebook Audience Network checks of the Facebook adapters.
 */
public final class CountdownTimer {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private CountdownTimer() {
    }

    /** The Facebook app is installed (Audience Network fills only there). */
    public static boolean isFacebookInstalled(Context context) {
        try {
            // Flags 0 asks for no extra data; only the thrown NameNotFoundException shows that the
            // package is absent.
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
