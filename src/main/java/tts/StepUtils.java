package tts;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup of the no-TTS guide: the system bars get transparent backgrounds, so the dimmed
 * backdrop behind the sliding panel covers the whole screen.
 */
public final class StepUtils {
    private StepUtils() {
    }

    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        // getWindow is null before the activity is attached, so setup is skipped then.
        if (window == null) {
            return;
        }
        // Bar colour calls exist only from API 21; older devices keep their own bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window ignores the bar colours set below.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
