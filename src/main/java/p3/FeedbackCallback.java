package p3;

import android.content.Context;

import listener.FeedbackListener;

/**
 * What the opener of the feedback screen supplies (set as FeedbackActivity.callback before the
 * launch): the e-mail details (FeedbackListener), step logging (2 camera, 3 gallery, 4 permission
 * settings) and the screen's base context.
 */
public interface FeedbackCallback extends FeedbackListener {
    /**
     * Steps 2, 3 and 4 are as in the interface comment; other numbers are not defined here.
     */
    void logStep(int step);

    /**
     * The returned context becomes the screen's base context.
     */
    Context wrapContext(Context context);
}
