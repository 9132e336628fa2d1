package logger;

import logging.FilterableLogSink;

/**
 * Writes log lines to logcat in the configured format while {@link #shouldLog} allows it.
 */
public class LogHandler implements FilterableLogSink {
    private final LogConfig config;

    public LogHandler(LogConfig config) {
        this.config = config;
    }

    /**
     * Hook for subclasses: returning false keeps a line out of logcat, since isLoggable asks only
     * this.
     */
    public boolean shouldLog(int priority, String tag) {
        return true;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return shouldLog(priority, tag);
    }

    @Override
    public void log(int priority, String tag, String message) {
        // Format and output are entirely the configured strategy's.
        config.formatStrategy.log(priority, tag, message);
    }
}
