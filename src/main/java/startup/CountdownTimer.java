package startup;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * The multi-dex install step of app start. From Android 5.0 the runtime loads every classes*.dex
 * of the APK itself, so there is nothing to add to the class loader there.
 */
public final class CountdownTimer {
    private CountdownTimer() {
    }

    public static void install(Context context) {
        // On API 21 and above there is nothing to do, so return before logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Log.w("CountdownTimer", "secondary dex files are not installed below Android 5.0");
    }
}
