package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Strings of the workout pages and voice prompts (res./ke./strings. StringIds).
 */
public final class StringIds {
    /**
     * Every field is a string resource id; the Context it is resolved through decides the language
     * shown or spoken.
     */
    public static final int exerciseHalfwayText = R.string.wp_exercise_halfway_text;
    public static final int exerciseText = R.string.wp_exercise_text;
    /**
     * Six numbered exit messages; code that picks one by number relies on exactly these six ids.
     */
    public static final int exitMessage1 = R.string.wp_exit_message1;
    public static final int exitMessage2 = R.string.wp_exit_message2;
    public static final int exitMessage3 = R.string.wp_exit_message3;
    public static final int exitMessage4 = R.string.wp_exit_message4;
    public static final int exitMessage5 = R.string.wp_exit_message5;
    public static final int exitMessage6 = R.string.wp_exit_message6;
    /**
     * The English exit message is kept apart from the numbered set.
     */
    public static final int exitMessageEnglish = R.string.wp_exit_message_english;
    public static final int finishText = R.string.wp_finish_text;
    public static final int halfwayText = R.string.wp_halfway_text;
    public static final int midText = R.string.wp_mid_text;
    public static final int minute = R.string.wp_minute;
    public static final int ok = R.string.wp_ok;
    public static final int perform = R.string.wp_perform;
    public static final int prepareText = R.string.wp_prepare_text;
    public static final int readyText = R.string.wp_ready_text;
    public static final int restText = R.string.wp_rest_text;
    public static final int resumeText = R.string.wp_resume_text;
    public static final int roundLabel = R.string.wp_round_label;
    public static final int second = R.string.wp_second;
    public static final int startText = R.string.wp_start_text;
    public static final int swipeDefaultText = R.string.wp_swipe_default_text;
    public static final int timedExerciseText = R.string.wp_timed_exercise_text;
    public static final int tooManyMessage = R.string.wp_too_many_message;
    public static final int playerStateLabel = R.string.wp_player_state_label;
    public static final int infoStateLabel = R.string.wp_info_state_label;
}
