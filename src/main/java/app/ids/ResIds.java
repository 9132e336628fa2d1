package app.ids;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Drawable and colour ids of the plan cards, the library menu and the how-to pages.
 */
public final class ResIds {
    /**
     * Label drawables by number. 0-2 also have a locked and an ad variant, 6 has only a locked
     * one, and 10 has no label.
     */
    public static final int label0 = R.drawable.td_label_0;
    public static final int label0Locked = R.drawable.td_label_0_locked;
    public static final int label0Type2 = R.drawable.td_label_0_ad;
    public static final int label1 = R.drawable.td_label_1;
    public static final int label1Locked = R.drawable.td_label_1_locked;
    public static final int label1Type2 = R.drawable.td_label_1_ad;
    public static final int label2 = R.drawable.td_label_2;
    public static final int label2Locked = R.drawable.td_label_2_locked;
    public static final int label2Type2 = R.drawable.td_label_2_ad;
    public static final int label3 = R.drawable.td_label_3;
    public static final int label4 = R.drawable.td_label_4;
    public static final int label5 = R.drawable.td_label_5;
    public static final int label6 = R.drawable.td_label_6;
    public static final int label6Locked = R.drawable.td_label_6_locked;
    public static final int label7 = R.drawable.td_label_7;
    public static final int label8 = R.drawable.td_label_8;
    public static final int label9 = R.drawable.td_label_9;
    public static final int label11 = R.drawable.td_label_11;
    public static final int label12 = R.drawable.td_label_12;

    /**
     * Backgrounds for plans 0-2, with a default for anything else.
     */
    public static final int planBg0 = R.drawable.td_plan_bg_0;
    public static final int planBg1 = R.drawable.td_plan_bg_1;
    public static final int planBg2 = R.drawable.td_plan_bg_2;
    public static final int planBgDefault = R.drawable.td_plan_bg_default;

    /**
     * Each plan icon has two variants, named odd and even.
     */
    public static final int planIcon0Odd = R.drawable.td_plan_icon_0_odd;
    public static final int planIcon0Even = R.drawable.td_plan_icon_0_even;
    public static final int planIcon1Odd = R.drawable.td_plan_icon_1_odd;
    public static final int planIcon1Even = R.drawable.td_plan_icon_1_even;
    public static final int planIcon2Odd = R.drawable.td_plan_icon_2_odd;
    public static final int planIcon2Even = R.drawable.td_plan_icon_2_even;

    /**
     * How-to page images 1-5, in the same order as how_to_step_1..5 in StringIds.
     */
    public static final int img_how_to_1 = R.drawable.img_how_to_1;
    public static final int img_how_to_2 = R.drawable.img_how_to_2;
    public static final int img_how_to_3 = R.drawable.img_how_to_3;
    public static final int img_how_to_4 = R.drawable.img_how_to_4;
    public static final int img_how_to_5 = R.drawable.img_how_to_5;

    /**
     * The sets differ by type. Icon colours exist for 4, 5, 11 and 12; tints also for 8 and 9; a
     * text colour only for 8. Other types use the Default entries.
     */
    public static final int iconDefault = R.color.library_icon_default;
    public static final int iconType4 = R.color.library_icon_4;
    public static final int iconType5 = R.color.library_icon_5;
    public static final int iconType11 = R.color.library_icon_11;
    public static final int iconType12 = R.color.library_icon_12;
    public static final int tintDefault = R.color.library_tint_default;
    public static final int tintType4 = R.color.library_tint_4;
    public static final int tintType5 = R.color.library_tint_5;
    public static final int tintType8 = R.color.library_tint_8;
    public static final int tintType9 = R.color.library_tint_9;
    public static final int tintType11 = R.color.library_tint_11;
    public static final int tintType12 = R.color.library_tint_12;
    public static final int textColorDefault = R.color.library_text_default;
    public static final int textColorType8 = R.color.library_text_8;

    private ResIds() {
    }
}
