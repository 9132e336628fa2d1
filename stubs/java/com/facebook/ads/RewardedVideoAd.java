// Stand-in for Facebook Audience Network com.facebook.ads.RewardedVideoAd (no network). The code only
// builds a load config and destroys the ad; nothing loads it.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private String bid;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfigBuilder();
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public interface RewardedVideoLoadAdConfig {
    }

    public class RewardedVideoLoadAdConfigBuilder {
        public RewardedVideoLoadAdConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfigBuilder withBid(String bidPayload) {
            bid = bidPayload;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig() {
            };
        }
    }
}
