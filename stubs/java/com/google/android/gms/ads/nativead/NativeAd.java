// Stand-in for Google Mobile Ads com.google.android.gms.ads.nativead.NativeAd: a placeholder native
// ad whose headline is "Ad"; its impression and click are reported when a NativeAdView shows it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract MediaContent getMediaContent();

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void destroy();

    abstract void recordImpression();

    abstract void performClick();

    /** Builds the placeholder answered by AdLoader; the listener hears its impression and clicks. */
    public static NativeAd createPlaceholder(AdListener listener) {
        return new Placeholder(listener);
    }

    private static final class Placeholder extends NativeAd {
        private AdListener listener;
        private final ResponseInfo responseInfo = new ResponseInfo();
        private final MediaContent mediaContent = new MediaContent();
        private boolean impressionRecorded;
        private boolean destroyed;

        Placeholder(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public String getHeadline() {
            return PlaceholderAds.TEXT;
        }

        @Override
        public String getBody() {
            return PlaceholderAds.TEXT;
        }

        @Override
        public String getCallToAction() {
            return PlaceholderAds.TEXT;
        }

        @Override
        public Image getIcon() {
            return new Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(PlaceholderAds.COLOR);
                }
            };
        }

        @Override
        public List<Image> getImages() {
            // The icon stands in as the only image.
            List<Image> images = new ArrayList<>();
            images.add(getIcon());
            return images;
        }

        @Override
        public MediaContent getMediaContent() {
            return mediaContent;
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            // Placeholder ads earn nothing, so no paid event is sent.
        }

        @Override
        public void destroy() {
            destroyed = true;
            listener = null;
        }

        @Override
        void recordImpression() {
            // At most one impression per ad; destroy stops further events.
            if (!destroyed && !impressionRecorded && listener != null) {
                impressionRecorded = true;
                listener.onAdImpression();
            }
        }

        @Override
        void performClick() {
            // A tap opens nothing here: clicked, opened and closed fire together.
            if (!destroyed && listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
                listener.onAdClosed();
            }
        }
    }
}
