/*
 * Builds ad load requests for several request kinds and appends them to a list the caller passes
 * in. Each kind has a chain of overloads in which the shorter methods pass null down to one fuller
 * method that does the work. That method adds nothing, and raises no error, when the request is
 * null or its ad unit id is empty, so the list can end up shorter than the number of calls.
 * Otherwise it wraps the ad unit id in an AdConfig, adds optional extras under fixed string keys,
 * and creates an AdLoadRequest tagged with the AdInitializer constant for that kind. The caller
 * owns the list, and this class only appends to it.
 */
package ad.request;

import android.text.TextUtils;

import java.util.ArrayList;

import admob.video.AdInitializer;
import adload.AdConfig;
import adload.AdLoadRequest;
import adparams.AdListener;
import adparams.CoverSize;
import adparams.LayoutRequest;
import adparams.PlainRequest;
import adparams.PositionKey;
import adparams.PositionRequest;
import adparams.SimpleRequest;
import adparams.SkipInit;

public class AdRequests {

    /**
     * Delegates to addPlainRequestWithListener with a null listener, so the resulting config holds
     * only the ad unit id.
     */
    public static void addPlainRequest(ArrayList<AdLoadRequest> requests, PlainRequest plainRequest, String tag) {
        addPlainRequestWithListener(requests, plainRequest, tag, null);
    }

    public static void addPlainRequestWithListener(ArrayList<AdLoadRequest> requests, PlainRequest plainRequest, String tag, AdListener listener) {
        // TextUtils.isEmpty treats null and "" alike, so either kind of missing id leaves the list
        // untouched.
        if (plainRequest != null && !TextUtils.isEmpty(plainRequest.getAdUnitId())) {
            AdConfig config = new AdConfig(plainRequest.getAdUnitId());
            AdLoadRequest adLoadRequest = new AdLoadRequest(AdInitializer.PLAIN, tag, config);
            requests.add(adLoadRequest);
        }
    }

    /**
     * Reaches addFullPositionRequest with skipInit and listener both null, so only the position
     * key extra can be written, and only when positionKey is non-null.
     */
    public static void addPositionRequest(ArrayList<AdLoadRequest> requests, PositionRequest positionRequest, String tag, PositionKey positionKey) {
        addSkipInitPositionRequest(requests, positionRequest, tag, positionKey, null);
    }

    public static void addSkipInitPositionRequest(ArrayList<AdLoadRequest> requests, PositionRequest positionRequest,
                                                  String tag, PositionKey positionKey, SkipInit skipInit) {
        addFullPositionRequest(requests, positionRequest, tag, positionKey, skipInit, null);
    }

    public static void addFullPositionRequest(ArrayList<AdLoadRequest> requests, PositionRequest positionRequest,
                                              String tag, PositionKey positionKey, SkipInit skipInit, AdListener listener) {
        if (positionRequest != null && !TextUtils.isEmpty(positionRequest.getAdUnitId())) {
            AdConfig config = new AdConfig(positionRequest.getAdUnitId());
            // Each extra is written only when its argument is present, so a key absent from the
            // extras means the value was not given, not that a default was stored.
            if (skipInit != null) {
                config.getExtras().putBoolean("skip_init", skipInit.getValue());
            }
            if (positionKey != null) {
                config.getExtras().putString("ad_position_key", positionKey.getValue());
            }
            AdLoadRequest adLoadRequest = new AdLoadRequest(AdInitializer.POSITION, tag, config);
            requests.add(adLoadRequest);
        }
    }

    /**
     * Delegates in turn to addLayoutCoverRequest, addLayoutCoverSkipRequest and then
     * addFullLayoutRequest, and each step fills the next missing argument with null.
     */
    public static void addLayoutRequest(ArrayList<AdLoadRequest> requests, LayoutRequest layoutRequest, String tag, int layoutId) {
        addLayoutCoverRequest(requests, layoutRequest, tag, layoutId, null);
    }

    public static void addLayoutCoverRequest(ArrayList<AdLoadRequest> requests, LayoutRequest layoutRequest,
                                             String tag, int layoutId, CoverSize coverSize) {
        addLayoutCoverSkipRequest(requests, layoutRequest, tag, layoutId, coverSize, null);
    }

    public static void addLayoutCoverSkipRequest(ArrayList<AdLoadRequest> requests, LayoutRequest layoutRequest,
                                                 String tag, int layoutId, CoverSize coverSize, SkipInit skipInit) {
        addFullLayoutRequest(requests, layoutRequest, tag, layoutId, coverSize, skipInit, null);
    }

    public static void addFullLayoutRequest(ArrayList<AdLoadRequest> requests, LayoutRequest layoutRequest, String tag,
                                            int layoutId, CoverSize coverSize, SkipInit skipInit, AdListener listener) {
        if (layoutRequest != null && !TextUtils.isEmpty(layoutRequest.getAdUnitId())) {
            AdConfig config = new AdConfig(layoutRequest.getAdUnitId());
            if (skipInit != null) {
                config.getExtras().putBoolean("skip_init", skipInit.getValue());
            }
            // A layoutId of 0 means no layout. With 0, the "layout_id" key is left out entirely
            // instead of being stored as 0.
            if (layoutId != 0) {
                config.getExtras().putInt("layout_id", layoutId);
            }
            // The width must be strictly positive. A CoverSize whose width is 0.0 or negative is
            // ignored, so only a usable cover width reaches the config.
            if (coverSize != null && coverSize.getWidth() > 0.0F) {
                config.getExtras().putFloat("cover_width", coverSize.getWidth());
            }
            // The request is tagged LAYOUT_COVER even when no cover width was stored, which keeps
            // it apart from the LAYOUT kind used by addLayoutRequestWithListener.
            AdLoadRequest adLoadRequest = new AdLoadRequest(AdInitializer.LAYOUT_COVER, tag, config);
            requests.add(adLoadRequest);
        }
    }

    /**
     * Unlike addLayoutRequest, this path never writes skip_init or cover_width and tags the
     * request with AdInitializer.LAYOUT.
     */
    public static void addLayoutRequestOnly(ArrayList<AdLoadRequest> requests, LayoutRequest layoutRequest, String tag, int layoutId) {
        addLayoutRequestWithListener(requests, layoutRequest, tag, layoutId, null);
    }

    public static void addLayoutRequestWithListener(ArrayList<AdLoadRequest> requests, LayoutRequest layoutRequest,
                                                    String tag, int layoutId, AdListener listener) {
        if (layoutRequest != null && !TextUtils.isEmpty(layoutRequest.getAdUnitId())) {
            AdConfig config = new AdConfig(layoutRequest.getAdUnitId());
            if (layoutId != 0) {
                config.getExtras().putInt("layout_id", layoutId);
            }
            AdLoadRequest adLoadRequest = new AdLoadRequest(AdInitializer.LAYOUT, tag, config);
            requests.add(adLoadRequest);
        }
    }


    /**
     * Delegates to addSimpleRequestWithListener with a null listener. The config carries no
     * extras, and the request is tagged AdInitializer.SIMPLE.
     */
    public static void addSimpleRequest(ArrayList<AdLoadRequest> requests, SimpleRequest simpleRequest, String tag) {
        addSimpleRequestWithListener(requests, simpleRequest, tag, null);
    }

    public static void addSimpleRequestWithListener(ArrayList<AdLoadRequest> requests, SimpleRequest simpleRequest, String tag, AdListener listener) {
        if (simpleRequest != null && !TextUtils.isEmpty(simpleRequest.getAdUnitId())) {
            AdConfig config = new AdConfig(simpleRequest.getAdUnitId());
            AdLoadRequest adLoadRequest = new AdLoadRequest(AdInitializer.SIMPLE, tag, config);
            requests.add(adLoadRequest);
        }
    }

}
