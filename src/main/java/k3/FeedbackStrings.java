/*
 * Gives the feedback screen's string resources short names: file-size limit, platform label,
 * e-mail title and the no-email-app message.
 */
package k3;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Texts of the feedback screen and of the feedback e-mail.
 */
public final class FeedbackStrings {
    public static final int fileSizeLimit = R.string.feedback_file_size_limit;
    public static final int txt_platform = R.string.txt_platform;
    public static final int txt_feedback_email_title = R.string.txt_feedback_email_title;
    public static final int txt_cannot_find_email_app = R.string.txt_cannot_find_email_app;
}
