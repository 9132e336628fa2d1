package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Colours of the workout pages (res./ke. ColorIds).
 */
public final class ColorIds {
    /**
     * These are colour resource ids, not ARGB values; resolve them through a Context before
     * drawing.
     */
    public static final int PROGRESS_BG = R.color.workout_progress_bg;
    public static final int countdownBg = R.color.countdown_bg;
    public static final int countdownProgress = R.color.countdown_progress;
    public static final int countdownText = R.color.countdown_text;
    public static final int highlight = R.color.workout_highlight;
    public static final int textColor = R.color.workout_text;
    public static final int windowBackground = R.color.transparent;
}
