package res;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Drawables of the workout pages (res./ke. DrawableIds).
 */
public final class DrawableIds {
    public static final int dialogIcon = R.drawable.ic_exit_dialog;
    public static final int restBackground = R.drawable.bg_rest;
    public static final int skipButtonBg = R.drawable.bg_btn_skip;
    public static final int skipButtonRipple = R.drawable.bg_btn_skip_ripple;
    public static final int swipeIconAnimation = R.drawable.anim_swipe_icon;
    /**
     * Each toggle state has an icon and a background set together; keep the player pair and the
     * info pair in step.
     */
    public static final int playerStateIcon = R.drawable.ic_wp_video;
    public static final int playerStateBackground = R.drawable.bg_wp_toggle_video;
    public static final int infoStateIcon = R.drawable.ic_wp_animation;
    public static final int infoStateBackground = R.drawable.bg_wp_toggle_animation;
}
