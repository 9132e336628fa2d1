/*
 * Defines one Play services Feature, CLIENT_TELEMETRY at version 1, and an array that holds only
 * it.
 */
package app.ipc;

import com.google.android.gms.common.Feature;

public final class TelemetryKeys {
    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] values = new Feature[]{clientTelemetry};
}
