/*
 * Fixed set of ad format constants. The private constructor means only these five instances exist,
 * and getValue gives the text BidRequestBuilder sends as "ad_format".
 */
package ads.bidding;

public class AdFormat {
    public static final AdFormat NATIVE = new AdFormat("native");
    public static final AdFormat NATIVE_BANNER = new AdFormat("native_banner");
    public static final AdFormat BANNER = new AdFormat("banner");
    public static final AdFormat INTERSTITIAL = new AdFormat("interstitial");
    public static final AdFormat VIDEO = new AdFormat("video");

    private String value = "";

    private AdFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
