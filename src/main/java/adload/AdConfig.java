package adload;

import android.os.Bundle;

/**
 * The ad unit id of one load request, with optional extras (layout_id, ad_position_key,
 * skip_init, cover_width, ...).
 */
public class AdConfig {
    private final String id;
    /**
     * Created empty and filled in place through getExtras; there is no setter.
     */
    private final Bundle extras = new Bundle();

    public AdConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Bundle getExtras() {
        return extras;
    }
}
