package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Sizes of the FAQ screen.
 */
public final class DimenRes {
    public static final int tabSpacing = R.dimen.faq_tab_spacing;
    public static final int groupSpacing = R.dimen.faq_group_spacing;
    public static final int tabTextSize = R.dimen.faq_tab_text_size;
}
