/*
 * Builds the JSON text that BidFetcher posts as a bid request: placement, format, app package and
 * version, a bidder token, the advertising id with its tracking flag, and the coppa and test
 * flags.
 */
package ads.bidding;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdDebug;

public class BidRequestBuilder {
    public static String buildBidRequest(Context context, String placementId, AdFormat adFormat) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("placement_id", placementId);
        object.put("ad_format", adFormat.getValue());
        object.put("bundle", context.getPackageName());

        JSONObject tokenObject = new JSONObject();
        String tokenValue = BidderTokenProvider.getBidderToken(context);
        tokenObject.put("audience_network", tokenValue);
        object.put("buyer_tokens", tokenObject);

        int coppa = 0;
        object.put("coppa", coppa);
        try {
            // If the version lookup fails, the key is left out. A null versionName also leaves it
            // out, since JSONObject.put with a null value removes the key.
            object.put("bundle_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread, so this
            // builder must run off it, as it does inside BidFetcher's worker. Any failure just
            // leaves ifa and dnt out of the request.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            object.put("ifa", adInfo.getId());
            // dnt is 1 when the user limits ad tracking, else 0.
            object.put("dnt", adInfo.isLimitAdTrackingEnabled() ? 1 : 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // test is 1 when AdDebug.enabled is set.
        object.put("test", AdDebug.enabled ? 1 : 0);
        return object.toString();
    }
}
