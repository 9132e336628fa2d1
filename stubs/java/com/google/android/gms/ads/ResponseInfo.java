// Stand-in for Google Mobile Ads com.google.android.gms.ads.ResponseInfo (placeholder responses).
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        // Names the placeholder class, not a mediation adapter as the library does.
        return PlaceholderAds.class.getName();
    }
}
