package app.ids;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * String ids of plan titles, the library menu, voice names and the how-to pages.
 */
public final class StringIds {
    /**
     * dayTitleFormat points to a format string, so it needs its argument when formatted.
     */
    public static final int dayTitleFormat = R.string.td_day_x;
    public static final int levelName0 = R.string.td_level_name_0;
    public static final int levelName1 = R.string.td_level_name_1;
    public static final int levelName2 = R.string.td_level_name_2;
    public static final int levelTitle0 = R.string.td_level_title_0;
    public static final int levelTitle1 = R.string.td_level_title_1;
    public static final int levelTitle2 = R.string.td_level_title_2;
    /**
     * Several names point to one resource: typePrefix3 and labelCommon,
     * title4/titleType4/labelType4, and the 5, 11 and 12 sets. Editing one string changes all of
     * them.
     */
    public static final int typePrefix3 = R.string.td_library_label;
    public static final int title4 = R.string.td_knee_pain_relief;
    public static final int title5 = R.string.td_back_stretching;
    public static final int prefix6 = R.string.td_my_training;
    public static final int title7 = R.string.td_plank_challenge;
    /**
     * title10 uses the stopwatch tab string rather than a td_ plan title.
     */
    public static final int title10 = R.string.tab_stopwatch;
    public static final int title11 = R.string.td_morning_warm_up;
    public static final int title12 = R.string.td_sleepy_stretch;

    public static final int titleCommon = R.string.td_library_title;
    public static final int titleType4 = R.string.td_knee_pain_relief;
    public static final int titleType5 = R.string.td_back_stretching;
    public static final int textType11 = R.string.td_morning_warm_up_text;
    public static final int textType12 = R.string.td_sleepy_stretch_text;
    public static final int detailCommon = R.string.td_library_detail;
    public static final int detailType5 = R.string.td_back_stretching_text;
    public static final int labelCommon = R.string.td_library_label;
    public static final int labelType4 = R.string.td_knee_pain_relief;
    public static final int labelType5 = R.string.td_back_stretching;
    public static final int labelType11 = R.string.td_morning_warm_up;
    public static final int labelType12 = R.string.td_sleepy_stretch;

    public static final int name_male = R.string.td_name_male;
    public static final int name_female = R.string.td_name_female;
    public static final int td_default_text = R.string.td_default_text;
    public static final int btn_ok = R.string.td_btn_ok;
    /**
     * There is one unit for seconds, but a singular and a plural unit for minutes.
     */
    public static final int SECOND_UNIT = R.string.td_unit_secs;
    public static final int MINUTE_UNIT = R.string.td_unit_min;
    public static final int MINUTES_UNIT = R.string.td_unit_mins;

    /**
     * Step texts 1-5 of the how-to pages, in the same order as img_how_to_1..5 in ResIds.
     */
    public static final int how_to_step_1 = R.string.td_how_to_step_1;
    public static final int how_to_step_2 = R.string.td_how_to_step_2;
    public static final int how_to_step_3 = R.string.td_how_to_step_3;
    public static final int how_to_step_4 = R.string.td_how_to_step_4;
    public static final int how_to_step_5 = R.string.td_how_to_step_5;

    private StringIds() {
    }
}
