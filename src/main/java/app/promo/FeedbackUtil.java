package app.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Sends feedback by e-mail to the app's feedback address, with the app and device details.
 */
public class FeedbackUtil {
    private static final String FEEDBACK_EMAIL = "feedback@mail.example\u200b";

    public static void sendFeedback(Context context) {
        sendFeedback(context, "");
    }

    public static void sendFeedback(Context context, String text) {
        if (context == null) {
            return;
        }
        String body = (TextUtils.isEmpty(text) ? "" : text + "\n\n")
                + "App: " + context.getPackageName() + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL.trim().replace("\u200b", "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openFeedback(Activity activity, String text) {
        sendFeedback(activity, text);
    }

    public static void showFeedback(Activity activity) {
        sendFeedback(activity, "");
    }
}
