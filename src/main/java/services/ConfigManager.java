package services;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether the Google Fit rows may show: 0 when Play services are available (services./app.services. ConfigManager).
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getFitState(Context context) {
        // Returns a ConnectionResult code: 0 when Play services are usable, other codes when they
        // are missing, outdated or disabled.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public int getStatus(Context context) {
        return getFitState(context);
    }
}
