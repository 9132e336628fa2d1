/*
 * Logging facade with one replaceable process-wide Logger that lazily defaults to a Logcat-backed
 * implementation, plus a helper that prefixes and truncates tags. Subclasses receive a minimum
 * level, and the Logcat variant compares it with each call's priority before writing.
 */
package work;

import android.util.Log;

public abstract class Logger {
    private static final int MAX_TAG_LENGTH = 20;
    private static Logger instance;

    /**
     * The base class does not store the level; each subclass keeps its own copy.
     */
    public Logger(int loggingLevel) {
    }

    /**
     * Synchronized so concurrent first callers share one default; with nothing set, it creates a
     * LogcatLogger at level 3, which lets both error and warning calls pass their checks.
     */
    public static synchronized Logger getInstance() {
        Logger logger;
        if (instance == null) {
            instance = new LogcatLogger(3);
        }

        logger = instance;
        return logger;
    }

    /**
     * Replaces the shared logger for every later getInstance call; passing null makes the next
     * getInstance build the default again.
     */
    public static synchronized void setInstance(Logger logger) {
        instance = logger;
    }

    /**
     * Prefixes "WM-" and keeps at most 20 tag characters, so the result is at most 23 long,
     * matching the builder capacity; for example "InputMerger" gives "WM-InputMerger", while a
     * 25-character tag keeps only its first 20. A null tag throws.
     */
    public static String formatTag(String tag) {
        int length = tag.length();
        StringBuilder builder = new StringBuilder(23);
        builder.append("WM-");
        if (length >= MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }

        builder.append(tag);
        return builder.toString();
    }

    public abstract void debug(String tag, String message, Throwable... throwables);

    public abstract void error(String tag, String message, Throwable... throwables);

    public abstract void info(String tag, String message, Throwable... throwables);

    public abstract void verbose(String tag, String message, Throwable... throwables);

    public abstract void warning(String tag, String message, Throwable... throwables);

    public static class LogcatLogger extends Logger {
        /**
         * Minimum priority to emit, on the android.util.Log scale; a call writes only when this
         * value is at or below that method's own priority.
         */
        private int level;

        public LogcatLogger(int loggingLevel) {
            super(loggingLevel);
            this.level = loggingLevel;
        }

        public void debug(String tag, String message, Throwable... throwables) {
            if (this.level <= 3 && throwables != null && throwables.length >= 1) {
                Throwable throwable = throwables[0];
            }

        }

        /**
         * Writes at error priority when level is 6 or lower, attaching only the first throwable if
         * any were passed.
         */
        public void error(String tag, String message, Throwable... throwables) {
            if (this.level <= 6) {
                if (throwables != null && throwables.length >= 1) {
                    Log.e(tag, message, throwables[0]);
                } else {
                    Log.e(tag, message);
                }
            }

        }

        public void info(String tag, String message, Throwable... throwables) {
            if (this.level <= 4 && throwables != null && throwables.length >= 1) {
                Throwable throwable = throwables[0];
            }

        }

        public void verbose(String tag, String message, Throwable... throwables) {
            if (this.level <= 2 && throwables != null && throwables.length >= 1) {
                Throwable throwable = throwables[0];
            }

        }

        /**
         * Same pattern as error, but at warning priority with a threshold of 5.
         */
        public void warning(String tag, String message, Throwable... throwables) {
            if (this.level <= 5) {
                if (throwables != null && throwables.length >= 1) {
                    Log.w(tag, message, throwables[0]);
                } else {
                    Log.w(tag, message);
                }
            }

        }
    }
}
