// Stand-in for Google Mobile Ads com.google.android.gms.ads.nativead.NativeAdView: a solid-colour
// frame; once it shows its NativeAd on screen the ad's impression is recorded, a tap is its click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.PlaceholderAds;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
        setBackgroundColor(PlaceholderAds.COLOR);
        setOnClickListener(v -> {
            if (nativeAd != null) {
                nativeAd.performClick();
            }
        });
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        // Only a call-to-action view set earlier gets the click.
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> ad.performClick());
        }
        // Counts the impression on attach, without checking visibility.
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }
}
