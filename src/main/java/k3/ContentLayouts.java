package k3;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Content layouts of the feedback screen.
 */
public final class ContentLayouts {
    public static final int feedback = R.layout.activity_feedback;
    /**
     * Alternative feedback layout for right-to-left display.
     */
    public static final int feedbackRtl = R.layout.activity_feedback_rtl;
}
