/*
 * Holds the preference key names that sync groups by kind, exposed through static getters, plus
 * two shared static caches. Three preference keys are produced by ViewUtils.keyName rather than
 * written out. All lists are built once, during class initialization.
 */
package app.sync2;

import java.util.HashMap;
import java.util.List;

import util.ListUtils;

import app.promo.ViewUtils;

public final class SyncKeys {

    private static final String encodedKeyOne;
    /**
     * Static field initializers and the static block run in source order, so encodedKeyTwo and
     * encodedKeyThree are already set when the block below builds preferenceKeys.
     */
    private static final String encodedKeyTwo = ViewUtils.keyName(0, 1);
    private static final String encodedKeyThree = ViewUtils.keyName(0, 2);
    private static final List<String> exerciseKeys;

    private static final List<String> lastInputKeys;
    private static final List<String> preferenceKeys;
    private static final List<String> timestampKeys;
    private static final List<String> flagKeys;

    /**
     * Both caches are returned directly by their getters, so every caller reads and writes the
     * same map.
     */
    private static HashMap<String, Object> objectCache = new HashMap<>();
    private static HashMap<String, Long> longCache = new HashMap<>();

    /**
     * Instances hold no state; every member is static.
     */
    public SyncKeys() {

    }


    public static final List<String> getFlagKeys() {
        return flagKeys;
    }

    public static final List<String> getLastInputKeys() {
        return lastInputKeys;
    }

    public static final List<String> getPreferenceKeys() {
        return preferenceKeys;
    }

    public static final List<String> getTimestampKeys() {
        return timestampKeys;
    }

    public static final List<String> getExerciseKeys() {
        return exerciseKeys;
    }

    public static final HashMap<String,Object> getObjectCache(){
        return objectCache;
    }
    public static final HashMap<String,Long> getLongCache(){
        return longCache;
    }

    static {

        // This assignment must stay ahead of the preferenceKeys line, which reads it.
        encodedKeyOne = ViewUtils.keyName(0, 0);
        exerciseKeys = ListUtils.singletonList("exercise_progress");
        lastInputKeys = ListUtils.listOf(new String[]{"last_input_height", "last_input_weight"});
        preferenceKeys = ListUtils.listOf(new String[]{"weight_unit", "height_unit", "user_gender", "first_day_of_week", "tag_level_pos", "tag_day_pos", encodedKeyOne, encodedKeyTwo, encodedKeyThree, "plank_challenge_time", "plank_challnege_best_record", "plank_challenge_best_week_record", "plank_challenge_last_record"});
        timestampKeys = ListUtils.listOf(new String[]{"user_birth_date", "plank_challenge_best_record_timestamp", "plank_challenge_best_week_record_timestamp", "plank_challenge_last_record_timestamp"});
        flagKeys = ListUtils.listOf(new String[]{
                "HAS_CHANGE_DEFAULT_UNIT",
                "has_click_scroll_down_tip",
                "has_set_reminder_manually",
                "has_show_reminder_dialog",
                "has_show_level_select",
                "SHOW_LIBRARY_DOT",
                "has_do_exercise",
                "has_set_def_reminder",
                "has_show_how_to",
                "warm_up_state",
                "cool_down_state"
        });
    }
}
