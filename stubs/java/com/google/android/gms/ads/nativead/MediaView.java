// Stand-in for Google Mobile Ads com.google.android.gms.ads.nativead.MediaView: shows the placeholder
// media as a solid-colour image.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.PlaceholderAds;

public class MediaView extends FrameLayout {
    private final ImageView imageView;

    public MediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setMediaContent(MediaContent mediaContent) {
        // Solid colour instead of the content's image or video.
        imageView.setImageDrawable(mediaContent == null ? null
                : new android.graphics.drawable.ColorDrawable(PlaceholderAds.COLOR));
    }
}
