package logger;

import logging.FilterableLogSink;
import logging.LoggerApi;

/**
 * The start-up face of the app logger (logging.Logger): handlers added here receive every line
 * logged anywhere through logging.Logger.
 */
public final class Logger {
    /**
     * Not instantiable; all methods are static.
     */
    private Logger() {
    }

    /**
     * A handler added twice is a separate sink entry each time.
     */
    public static void addHandler(FilterableLogSink handler) {
        logging.Logger.addSink(handler);
    }

    public static LoggerApi withTag(String tag) {
        return logging.Logger.tag(tag);
    }

    public static void log(String message) {
        logging.Logger.print(message);
    }
}
