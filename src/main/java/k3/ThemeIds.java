package k3;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Themes of the feedback screen.
 */
public final class ThemeIds {
    /**
     * FeedbackPresenter.themeIdFor picks this theme when dark is false and darkTheme otherwise.
     */
    public static final int defaultTheme = R.style.FeedbackTheme;
    public static final int darkTheme = R.style.FeedbackThemeDark;
}
