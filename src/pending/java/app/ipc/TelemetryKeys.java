package app.ipc;

import features.TelemetryKey;

/**
 * Telemetry keys this module declares; values lists every key.
 */
public final class TelemetryKeys {
    public static final TelemetryKey clientTelemetry = new TelemetryKey("CLIENT_TELEMETRY", 1L);
    public static final TelemetryKey[] values = new TelemetryKey[]{clientTelemetry};
}
