package admob.video;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the native banner layouts (AdLayoutIds.layoutPrimary inside layoutSecondary).
 */
public final class ViewIds {
    public static final int viewTitleId = R.id.ad_headline;
    public static final int viewDescId = R.id.ad_body;
    public static final int viewCallToActionId = R.id.ad_call_to_action;
    /**
     * The icon view, not the cover image.
     */
    public static final int viewImageId = R.id.ad_icon;
    /**
     * The container id, not an ad view.
     */
    public static final int adView = R.id.ad_native_container;
}
