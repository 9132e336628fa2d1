// Stand-in for Google Play services base (com.google.android.gms:play-services-base): GoogleApiAvailability.
// The local stand-ins are always there, so Play services count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the device.
        return ConnectionResult.SUCCESS;
    }
}
