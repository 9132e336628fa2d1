/*
 * Gives each view slot of the native ad card a short name bound to its generated R id, so code
 * that fills the card refers to these names rather than to the resource ids directly.
 */
package admob.video;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the native card layout (AdLayoutIds.layoutTertiary).
 */
public final class CardViewIds {
    public static final int adHeadline = R.id.ad_headline;
    public static final int adBody = R.id.ad_body;
    public static final int adAction = R.id.ad_call_to_action;
    public static final int adIcon = R.id.ad_icon;
    public static final int coverImage = R.id.ad_cover_image;
    public static final int coverMediaView = R.id.ad_cover_layout;
}
