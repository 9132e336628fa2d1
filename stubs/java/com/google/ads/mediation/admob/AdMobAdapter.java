// Stand-in for the Google Mobile Ads mediation adapter class com.google.ads.mediation.admob.AdMobAdapter
// (only its class literal is used, as the key of network extras).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
