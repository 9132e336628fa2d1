package k3;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Sizes of the feedback screen.
 */
public final class DimenIds {
    /**
     * Dimension resource for the gap between attached pictures.
     */
    public static final int imageSpacing = R.dimen.feedback_image_spacing;
}
