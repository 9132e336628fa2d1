package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Colors of the FAQ screen, light and dark.
 */
public final class ColorResources {
    public static final int accent = R.color.colorPrimary;
    public static final int statusBar = R.color.faq_status_bar;
    public static final int navigationBar = R.color.faq_background;
    public static final int tabText = R.color.faq_tab_text;
    public static final int darkBackground = R.color.faq_dark_background;
    public static final int darkToolbar = R.color.faq_dark_toolbar;
    public static final int darkToolbarTitle = R.color.white;
    public static final int darkStatusBar = R.color.faq_dark_toolbar;
    public static final int darkNavigationBar = R.color.faq_dark_background;
    public static final int darkTabText = R.color.faq_dark_text;
    public static final int darkGroupTitle = R.color.white;
    public static final int darkItemTitle = R.color.white;
    public static final int darkItemContent = R.color.faq_dark_text;
}
