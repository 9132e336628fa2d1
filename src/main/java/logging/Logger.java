/*
 * Static facade that routes every call to one shared LoggerImpl; String.valueOf turns a null
 * message into the text null before it gets there.
 */
package logging;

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

    public static void print(String message) {
        instance.print(String.valueOf(message));
    }

    public static void info(String message) {
        instance.log(String.valueOf(message));
    }

    public static void error(String message) {
        instance.error(String.valueOf(message));
    }

    /**
     * Chain a call on the returned instance; the tag covers only the next message logged on this
     * thread.
     */
    public static LoggerApi tag(String tag) {
        return instance.tag(tag);
    }
}
