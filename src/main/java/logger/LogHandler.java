package logger;

import com.orhanobut.logger.LogAdapter;

/**
 * Writes log lines to logcat in the given format while {@link #shouldLog} allows it.
 */
public class LogHandler implements LogAdapter {
    private final LogConfig config;

    public LogHandler(LogConfig config) {
        this.config = config;
    }

    public boolean shouldLog(int priority, String tag) {
        return true;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return shouldLog(priority, tag);
    }

    @Override
    public void log(int priority, String tag, String message) {
        config.formatStrategy.log(priority, tag, message);
    }
}
