package listener;

import android.app.Activity;

/**
 * Supplies the feedback e-mail details and hears the sending status (1 = e-mail app opened).
 */
public interface FeedbackListener {
    void requestInfo(Activity activity, FeedbackInfoCallback callback);

    void onStatus(int status);
}
