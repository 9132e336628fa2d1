package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layouts of the FAQ screen.
 */
public final class LayoutIds {
    public static final int activityFaq = R.layout.activity_faq;
    public static final int itemTab = R.layout.item_faq_tab;
    public static final int itemGroup = R.layout.item_faq_group;
    public static final int itemFaq = R.layout.item_faq;
    public static final int itemFaqRtl = R.layout.item_faq_rtl;
}
