package app.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import java.io.File;
import java.util.ArrayList;

import analytics.EventTracker;
import fat.burnning.plank.fitness.loseweight.R;
import l3.FeedbackPresenter;
import l3.ReasonType;
import language.LanguageStore;
import listener.FeedbackInfoCallback;
import p3.FeedbackCallback;

/**
 * Sends feedback by e-mail to the app's feedback address, with the app and device details, or
 * opens the feedback screen (FeedbackActivity: reasons, text, pictures), which sends the e-mail
 * with the pictures and zipped logs attached.
 */
public class FeedbackUtil {
    private static final String FEEDBACK_EMAIL = "feedback@mail.example\u200b";

    /**
     * From an activity this opens the feedback screen; otherwise it sends the plain e-mail.
     */
    public static void sendFeedback(Context context) {
        // An activity gets the full screen, logged as coming from "Setting". Any other context
        // gets the plain e-mail with no text.
        if (context instanceof Activity) {
            openFeedbackScreen((Activity) context, "Setting");
            return;
        }
        sendFeedback(context, "");
    }

    public static void sendFeedback(Context context, String text) {
        if (context == null) {
            return;
        }
        // The user's text, if any, comes first, separated from the device lines by a blank line.
        String body = (TextUtils.isEmpty(text) ? "" : text + "\n\n")
                + "App: " + context.getPackageName() + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE;
        // SENDTO with a mailto uri limits the handlers to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL.trim().replace("\u200b", "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Only a non-activity context needs NEW_TASK to start another app's screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens FeedbackActivity with the app's callback set; the reason list, the default presenter and
     * the light theme go in as extras. text is the source, logged with the steps.
     */
    public static void openFeedbackScreen(Activity activity, String text) {
        // The callback is set before the start and holds the application context, not the
        // activity.
        FeedbackActivity.setCallback(new AppFeedbackCallback(activity.getApplicationContext(), text));
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // This passes the presenter class itself, which is Serializable, rather than an instance.
        intent.putExtra("adapter", FeedbackPresenter.class);
        intent.putExtra("reasonList", buildReasons(activity));
        intent.putExtra("isDark", false);
        try {
            // 602 is the request code, so the result comes back to this activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 602);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    static ArrayList<ReasonType> buildReasons(Context context) {
        // Array order gives the reason ids 0-4, so reordering changes what each id means.
        int[] ids = {R.string.feedback_reason_exercises, R.string.feedback_reason_voice, R.string.feedback_reason_reminder,
                R.string.feedback_reason_ads, R.string.feedback_reason_other};
        ArrayList<ReasonType> reasons = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // Every reason starts unselected.
            reasons.add(new ReasonType(i, context.getString(ids[i]), false));
        }
        return reasons;
    }

    /**
     * The app's side of the feedback screen: the feedback address and app name, the device details
     * as the attached log (zipped from the cache folder feedback_logs), and step logging.
     */
    static class AppFeedbackCallback implements FeedbackCallback {
        private final Context context;
        private final String from;

        AppFeedbackCallback(Context context, String from) {
            this.context = context;
            // A null source is logged as an empty string.
            this.from = from == null ? "" : from;
        }

        @Override
        public void requestInfo(Activity activity, FeedbackInfoCallback callback) {
            String log = "from: " + from + "\n"
                    + "App: " + activity.getPackageName() + "\n"
                    + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                    + "Android: " + Build.VERSION.RELEASE + "\n";
            // Only the folder path is handed over; the folder is not created here.
            File logDir = new File(activity.getCacheDir(), "feedback_logs");
            callback.onInfoReady(FEEDBACK_EMAIL.trim().replace("\u200b", ""), activity.getString(R.string.app_name),
                    log, logDir.getAbsolutePath());
        }

        @Override
        public void onStatus(int status) {
            EventTracker.logEvent(context, "feedback_status", String.valueOf(status));
        }

        @Override
        public void logStep(int step) {
            EventTracker.logEvent(context, "feedback_step", String.valueOf(step));
        }

        @Override
        public Context wrapContext(Context base) {
            // Lets the feedback screen follow the language chosen in the app.
            return LanguageStore.wrapContext(base);
        }
    }

    /**
     * openFeedback and showFeedback always send the plain e-mail, even from an activity. Only
     * sendFeedback(Context) opens the screen.
     */
    public static void openFeedback(Activity activity, String text) {
        sendFeedback(activity, text);
    }

    public static void showFeedback(Activity activity) {
        sendFeedback(activity, "");
    }
}
