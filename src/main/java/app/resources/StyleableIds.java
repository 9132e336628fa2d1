package app.resources;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Attribute arrays of the app's own views: swipeTextView = text (0), text colour (1), text size (2) of MySwipeView;
 * roundProgressBar = max (0), roundColor (1), roundProgressColor (2), roundWidth (3), style (4), textColor (5),
 * textIsDisplayable (6), textSize (7) of RoundProgressBar.
 */
public final class StyleableIds {
    /**
     * Code reading these arrays by index relies on the attribute order listed in the class
     * comment.
     */
    public static final int[] swipeTextView = R.styleable.SwipeView;
    public static final int[] roundProgressBar = R.styleable.RoundProgressBar;
}
