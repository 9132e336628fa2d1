package adload;

/**
 * One entry of an ad waterfall: the source kind (an ads.AdProviders source key such as "a-b-h"),
 * the placement tag used in logs, and the unit config.
 */
public class AdLoadRequest {
    private final String kind;
    private final String tag;
    private final AdConfig config;

    public AdLoadRequest(String kind, String tag, AdConfig config) {
        this.kind = kind;
        this.tag = tag;
        this.config = config;
    }

    public String getKind() {
        return kind;
    }

    public String getTag() {
        return tag;
    }

    public AdConfig getConfig() {
        return config;
    }

    @Override
    public String toString() {
        // Logged as tag:kind:unitId, such as BannerAds:a-b-h:unit; a missing config leaves the id
        // part empty.
        return tag + ":" + kind + ":" + (config == null ? "" : config.getId());
    }
}
