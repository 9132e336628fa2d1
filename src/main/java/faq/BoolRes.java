package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Light (dark-icon) status and navigation bar switches of the FAQ screen, per theme.
 */
public final class BoolRes {
    public static final int lightStatusBar = R.bool.faq_light_status_bar;
    public static final int darkLightStatusBar = R.bool.faq_dark_light_status_bar;
    public static final int lightSystemBar = R.bool.faq_light_system_bar;
    public static final int darkLightSystemBar = R.bool.faq_dark_light_system_bar;
}
