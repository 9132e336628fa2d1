/*
 * Shows short user messages: a Snackbar on a given view, or a Toast for a string resource.
 * showMessage keeps one Toast in a static field, built from the application context on first use.
 * It reuses that Toast by changing its text, so messages replace each other instead of stacking.
 * Toast creation needs a Looper thread, so calls belong on the main thread.
 */
package ui.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import com.zj.lib.tts.AppContext;

public class ToastUtils {
    private static String lastMessage;
    private static Toast toast = null;

    private static long currentTime = 0;
    private static long lastShowTime = 0;

    public static void showSnackbar(View view, int messageId, String actionText, View.OnClickListener action) {

        // A null view shows nothing.
        if (view == null) return;

        Snackbar.make(view, messageId, Snackbar.LENGTH_SHORT).setAction(actionText, action).show();
    }

    public static void showToast(int resId) {
        // Nothing is shown when the global context or its resources are missing. An unknown resId
        // still throws from getString.
        Context context = AppContext.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                String content = resources.getString(resId);
                showMessage(context, content);
            }
        }
    }

    private static void showMessage(Context context, String content) {
        if (toast == null) {
            if (context != null) {
                try {
                    // Using the application context keeps the long-lived static Toast from holding
                    // on to an activity.
                    context = context.getApplicationContext();
                    toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                    toast.show();
                    lastShowTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            currentTime = System.currentTimeMillis();
            // The same text is shown again only when the clock has moved since lastShowTime. New
            // text is swapped into the existing Toast and shown.
            if (TextUtils.equals(content, lastMessage)) {
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = content;
                toast.setText(content);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }
}
