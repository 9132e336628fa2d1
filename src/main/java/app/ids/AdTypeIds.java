package app.ids;

/**
 * Ad unit ids of the app's view-ad slots.
 */
public class AdTypeIds {
    /** Native card slot ("CardAds Config"). */
    public static final String primaryId = "card_ads";
    /** Page banner slot ("BannerAds Config"). */
    public static final String secondaryId = "banner_ads";
    /** Rest and pause banner slot. */
    public static final String secondaryBannerId = "rest_banner_ads";
}
