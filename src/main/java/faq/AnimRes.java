package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Transitions of the FAQ screen.
 */
public final class AnimRes {
    public static final int openEnter = R.anim.faq_slide_in_right;
    public static final int openExit = R.anim.faq_stay;
    public static final int closeEnter = R.anim.faq_stay;
    public static final int closeExit = R.anim.faq_slide_out_right;
}
