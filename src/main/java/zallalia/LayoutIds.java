/*
 * Holds three layout resource identifiers from the application's generated R class as static
 * constants.
 */
package zallalia;

import fat.burnning.plank.fitness.loseweight.R;

public final class LayoutIds {
    public static final int layoutIdFirst = R.layout.layout_ad_banner_video_top;
    public static final int layoutIdSecond = R.layout.layout_ad_banner_video_buttom;
    public static final int layoutIdThird = R.layout.layout_ad_banner_video_right;
}
