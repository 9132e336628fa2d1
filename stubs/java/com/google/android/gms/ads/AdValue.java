// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdValue (the placeholder ads earn nothing,
// so no paid event is ever sent).
package com.google.android.gms.ads;

public final class AdValue {
    private AdValue() {
    }
}
