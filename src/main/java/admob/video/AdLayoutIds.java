/*
 * Holds three native ad layout resource ids as constants so ad code shares one reference for each.
 */
package admob.video;

import fat.burnning.plank.fitness.loseweight.R;

public final class AdLayoutIds {
    public static final int layoutPrimary = R.layout.ad_native_sdk;
    public static final int layoutSecondary = R.layout.ad_native_mrec;
    public static final int layoutTertiary = R.layout.ad_native_mrec2;
}
