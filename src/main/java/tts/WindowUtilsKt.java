/*
 * Window helpers for an activity: turning fullscreen on and off through the window flag bits,
 * letting content extend into a display cutout on API 28 and later, and suppressing transition
 * animations.
 */
package tts;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtilsKt {
    public static final void setFullScreen(Activity activity, boolean flag_enabled) {
        WindowManager.LayoutParams attributes;
        if (flag_enabled) {
            Window window = activity.getWindow();
            attributes = window.getAttributes();
            // 0x400 is FLAG_FULLSCREEN; -1025 below is its bitwise complement, so the AND clears
            // only that bit and keeps every other flag.
            attributes.flags = attributes.flags | 0x400;
        } else {
            Window window = activity.getWindow();
            attributes = window.getAttributes();
            attributes.flags = attributes.flags & -1025;
        }
        // Changing the attributes object has no effect until it is written back through
        // setAttributes.
        Window window = activity.getWindow();
        window.setAttributes(attributes);
    }

    public static final void hideCutout(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets the window draw into
                // the cutout along the short screen edges.
                attributes.layoutInDisplayCutoutMode = 1;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                Window window2 = activity.getWindow();
                window2.setAttributes(attributes);
            }
        } catch (Exception e) {
            // Failures are only logged, so the activity keeps its default cutout handling.
            e.printStackTrace();
        }
    }

    public static final void noAnim(Activity activity) {
        // Zero resource IDs mean no enter or exit animation for the pending transition.
        activity.overridePendingTransition(0, 0);
    }
}
