package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Attributes of SwipeView (ke.ResStyleable).
 */
public final class ResStyleable {
    /**
     * The attribute array for obtainStyledAttributes; the fields below are indexes into it, not
     * attribute ids.
     */
    public static final int[] swipeView = R.styleable.SwipeView;
    public static final int swipeViewText = R.styleable.SwipeView_swipeText;
    public static final int swipeViewTextColor = R.styleable.SwipeView_swipeTextColor;
    public static final int swipeViewTextSize = R.styleable.SwipeView_swipeTextSize;
}
