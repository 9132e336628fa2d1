// Stand-in for Google Mobile Ads com.google.android.gms.ads.MediaContent (placeholder media: no video).
package com.google.android.gms.ads;

public final class MediaContent {
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        // Fixed here; the library returns the loaded media's ratio.
        return 1.91f;
    }
}
