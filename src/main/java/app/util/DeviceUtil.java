package app.util;

import android.content.Context;
import android.os.Build;

/**
 * Short description of the device for sync events: maker, model and Android version.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceInfo(Context context) {
        // Only Build fields are used; maker "Acme", model "X1" and release "13" give "Acme X1,
        // Android 13".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
