package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Backgrounds and icons of the FAQ screen, light and dark.
 */
public final class DrawableRes {
    public static final int tabSelected = R.drawable.faq_tab_selected;
    public static final int tabNormal = R.drawable.faq_tab_normal;
    public static final int darkTabSelected = R.drawable.faq_tab_selected;
    public static final int darkTabNormal = R.drawable.faq_dark_tab_normal;
    public static final int darkFeedbackBackground = R.drawable.faq_dark_item_background;
    public static final int darkItemBackground = R.drawable.faq_dark_item_background;
    public static final int darkBackIcon = R.drawable.faq_dark_back;
}
