/*
 * Maps a level or plan index to its drawable and string resources and builds LevelItem display
 * objects from them. Indices 0, 1 and 2 are the three levels. Unrecognized indices fall back to
 * the first level's art and name. The exceptions are plan images and descriptions, which switch to
 * the custom-training variants, and getLevelName, which maps 6 to the custom-training name.
 */
package app.workout2;

import android.content.Context;

import model.LevelItem;
import fat.burnning.plank.fitness.loseweight.R;
import app.promo.ViewUtils;

public class LevelResources {

    /**
     * Resource numbers are one above the index: 1 gives cover_level_2, 2 gives cover_level_3, and
     * 0 or any other value gives cover_level_1. getLevelCoverLight and getLevelIcon follow the
     * same mapping.
     */
    public static int getLevelCover(int i) {
        if (i != 1) {
            if (i != 2) {
                return R.drawable.cover_level_1;
            }
            return R.drawable.cover_level_3;
        }
        return R.drawable.cover_level_2;
    }

    public static int getLevelCoverLight(int i) {
        if (i != 1) {
            if (i != 2) {
                return R.drawable.cover_level_1_light;
            }
            return R.drawable.cover_level_3_light;
        }
        return R.drawable.cover_level_2_light;
    }

    /**
     * Indices 0 to 2 pick beginner, intermediate or advanced art in the male or female form from
     * ViewUtils.isMale. Any other index gets the gender-neutral my-training image.
     */
    public static int getPlanImage(Context context, int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return R.drawable.img_select_plan_mytraining;
                }
                if (ViewUtils.isMale(context)) {
                    return R.drawable.img_male_select_plan_advanced;
                } else {
                    return R.drawable.img_female_select_plan_advanced;
                }
            } else if (ViewUtils.isMale(context)) {
                return R.drawable.img_male_select_plan_intermediate;
            } else {
                return R.drawable.img_female_select_plan_intermediate;
            }
        } else if (ViewUtils.isMale(context)) {
            return R.drawable.img_male_select_plan_beginner;
        } else {
            return R.drawable.img_female_select_plan_beginner;
        }
    }

    /**
     * The three levels use the string with average and starting minutes. Any other index uses the
     * string without placeholders, which createPlanItem relies on.
     */
    public static int getPlanDescription(int i) {
        return i == 0 || i == 1 || i == 2 ? R.string.avg_and_begin_x_min : R.string.create_your_training_plan;
    }

    public static int getLevelIcon(int i) {
        if (i != 1) {
            if (i != 2) {
                return R.drawable.ic_level_1;
            }
            return R.drawable.ic_level_3;
        }
        return R.drawable.ic_level_2;
    }

    /**
     * Unknown indices other than 6 fall back to beginner.
     */
    public static int getLevelName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 6) {
                    return R.string.beginner;
                }
                return R.string.my_training;
            }
            return R.string.advanced;
        }
        return R.string.intermediate;
    }

    /**
     * Combines the cover, the localized level name and the icon for index i.
     */
    public static LevelItem createLevelItem(Context context, int i) {
        return new LevelItem(i, getLevelCover(i), context.getString(getLevelName(i)), getLevelIcon(i));
    }

    /**
     * avgMinutes and startMinutes fill the two placeholders of the description in that order, e.g.
     * plan 1 gives "11" and "5"; unknown plans give 0 and 0 but use a string without placeholders.
     */
    public static LevelItem createPlanItem(Context context, int plan) {
        int avgMinutes;
        int startMinutes;
        if (plan == 0) {
            startMinutes = 3;
            avgMinutes = 7;
        } else if (plan == 1) {
            startMinutes = 5;
            avgMinutes = 11;
        } else if (plan != 2) {
            startMinutes = 0;
            avgMinutes = 0;
        } else {
            startMinutes = 9;
            avgMinutes = 16;
        }
        // The plan title is upper-cased with the default locale.
        return new LevelItem(plan, getPlanImage(context, plan), context.getString(getLevelName(plan)).toUpperCase(), context.getString(getPlanDescription(plan), String.valueOf(avgMinutes), String.valueOf(startMinutes)));
    }
}
