package debug;

import flags.BuildFlags;

/**
 * Whether the process runs in debug mode (set at start from the debug switch).
 */
public class DebugMode {
    /**
     * Both methods return the same BuildFlags.debug value.
     */
    public static boolean isDebug() {
        return BuildFlags.debug;
    }

    public static boolean isEnabled() {
        return BuildFlags.debug;
    }
}
