/*
 * Holds the bid fields parsed from the "data" JSON text of a bid reply.
 */
package ads.bidding;

import org.json.JSONException;
import org.json.JSONObject;

public class BidResponse {
    public String placementId = "";
    public String adFormat = "";
    public String platformName = "";
    public String platformPlacementId = "";
    public String bidPayload = "";

    /**
     * Fields start as "", and optString also yields "" for a missing key. Malformed JSON prints a
     * stack trace and keeps every field "", so the constructor never leaves a field null.
     */
    public BidResponse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            placementId = object.optString("placement_id");
            adFormat = object.optString("ad_format");
            platformName = object.optString("platform_name");
            platformPlacementId = object.optString("platform_placement_id");
            bidPayload = object.optString("bid_payload");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
