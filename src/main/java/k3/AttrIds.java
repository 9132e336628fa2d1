package k3;

/**
 * Theme attributes the feedback screen reads for its bar colors.
 */
public final class AttrIds {
    /**
     * Platform attribute ids from android.R, resolved against the active theme.
     */
    public static final int statusBarColor = android.R.attr.statusBarColor;
    public static final int lightStatusBar = android.R.attr.windowLightStatusBar;
    public static final int navigationBarColor = android.R.attr.navigationBarColor;
}
