package ui.toast;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * A short success message shown at the top of the screen.
 */
public final class TopMessage {
    private TopMessage() {
    }

    public static void showSuccess(Activity activity, ViewGroup container, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        // Offsets the toast by the container's top padding so it sits below that space; with no
        // container it sits at the very top.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, container != null ? container.getPaddingTop() : 0);
        toast.show();
    }
}
