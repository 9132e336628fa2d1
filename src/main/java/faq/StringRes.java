package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Texts of the FAQ screen.
 */
public final class StringRes {
    public static final int faqTitle = R.string.common_questions;
}
