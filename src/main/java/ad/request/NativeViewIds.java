package ad.request;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids inside the native ad layouts (ad_native_sdk, ad_native_mrec, ad_native_mrec2).
 */
public final class NativeViewIds {
    /**
     * These are the same R ids as admob.video.ViewIds and PromptStrings, so a layout rename
     * reaches all three.
     */
    public static final int headline = R.id.ad_headline;
    public static final int body = R.id.ad_body;
    public static final int callToAction = R.id.ad_call_to_action;
    public static final int icon = R.id.ad_icon;
    public static final int container = R.id.ad_native_container;
    public static final int image = R.id.ad_cover_image;
    public static final int layout = R.id.ad_cover_layout;
}
