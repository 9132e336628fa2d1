package app.resources;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Attribute arrays of the app's own views: swipeTextView = text (0), text colour (1), text size (2) of MySwipeView.
 */
public final class StyleableIds {
    public static final int[] swipeTextView = R.styleable.SwipeView;
}
