package k3;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the feedback screen.
 */
public final class ViewIds {
    public static final int title = R.id.feedback_title;
    public static final int back = R.id.feedback_back;
    public static final int reasonList = R.id.feedback_reason_list;
    public static final int inputReason = R.id.feedback_input;
    public static final int imageList = R.id.feedback_image_list;
    public static final int submitButton = R.id.feedback_submit;
    /**
     * The submit area has two separate views, an enabled one and a disabled one.
     */
    public static final int submitDisabled = R.id.feedback_submit_disabled;
    public static final int reasonText = R.id.feedback_reason_text;
    /**
     * image and delete sit in item_feedback_image, used by ImageAdapter. reasonText sits in
     * item_feedback_reason.
     */
    public static final int image = R.id.feedback_image;
    public static final int delete = R.id.feedback_image_delete;
}
