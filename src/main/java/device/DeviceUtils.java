package device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Device checks of the ad adapters, and the record of whether a full-screen ad is on screen.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final DeviceUtils instance = new DeviceUtils();

    /**
     * A count rather than a flag, so overlapping ads keep it true until each one has closed.
     */
    private int fullScreenAdsShowing;

    public static DeviceUtils getInstance() {
        return instance;
    }

    /**
     * An emulator or a test host (Robolectric) rather than a phone: ads there are test traffic.
     */
    public static boolean isTestDevice(Context context) {
        // String.valueOf turns a null build field into "null", so none of these checks throw.
        // context is not read.
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric") || "robolectric".equals(Build.BRAND)
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    /** A full-screen ad is now on screen over the activity. */
    public synchronized void onAdShow(Activity activity) {
        fullScreenAdsShowing++;
        // activity only names the log line; null logs "-".
        Log.d(TAG, "full-screen ad shown over " + (activity == null ? "-" : activity.getClass().getSimpleName()));
    }

    /** A full-screen ad left the screen. */
    public synchronized void onAdHide(Activity activity) {
        // Never goes below zero, so an unmatched hide cannot cancel out a later show.
        if (fullScreenAdsShowing > 0) {
            fullScreenAdsShowing--;
        }
        Log.d(TAG, "full-screen ad closed over " + (activity == null ? "-" : activity.getClass().getSimpleName()));
    }

    public synchronized boolean isFullScreenAdShowing() {
        return fullScreenAdsShowing > 0;
    }
}
