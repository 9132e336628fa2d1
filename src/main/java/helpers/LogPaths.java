package helpers;

import java.io.File;

/**
 * Where the debug file logs go.
 */
public final class LogPaths {
    private LogPaths() {
    }

    /** The app's log folder under the given base folder. */
    public static String buildLogPath(String baseDir) {
        // For example, "base" gives base/fat.burnning.plank.fitness.loseweight/logs. No trailing
        // separator is added.
        return baseDir + File.separator + "fat.burnning.plank.fitness.loseweight" + File.separator + "logs";
    }
}
