package logging;

/**
 * Static facade over one process-wide LoggerImpl, so all callers share its sinks and tag state.
 */
public final class Logger {

    private static LoggerApi instance = new LoggerImpl();

    private Logger() {

    }

    public static void addSink(FilterableLogSink sink) {
        instance.addSink(LogUtils.requireNonNull(sink));
    }

    public static void debugObject(Object object) {
        instance.debugObject(object);
    }

    /**
     * The tag applies only to the next log call on the calling thread.
     */
    public static LoggerApi tag(String tag) {
        return instance.tag(tag);
    }
}
