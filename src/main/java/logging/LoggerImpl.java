/*
 * Formats each message, attaches the one-shot per-thread tag and any stack trace, then hands the
 * result to every registered sink that accepts its priority and tag.
 */
package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class LoggerImpl implements LoggerApi {

    /**
     * Holds a tag set by tag() for the current thread until the next log call consumes it.
     */
    private final ThreadLocal<String> tagHolder;
    private final List<FilterableLogSink> sinks;

    LoggerImpl() {
        this.tagHolder = new ThreadLocal<>();
        this.sinks = new ArrayList<>();
    }

    private String format(String message, Object... args) {
        // Without arguments the message is returned as it is, so a literal % in a plain message is
        // never parsed; error("x=%d", 5) gives x=5.
        if (args == null || args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }

    private String popTag() {
        String heldTag = tagHolder.get();
        if (heldTag != null) {
            // Removing the tag makes it apply to a single message; later calls on this thread are
            // untagged.
            tagHolder.remove();
            return heldTag;
        }
        return null;
    }

    private synchronized void logInternal(int priority, Throwable throwable, String message, Object... args) {
        message = LogUtils.requireNonNull(message);
        String tag = popTag();
        dispatch(priority, tag, format(message, args), throwable);
    }

    @Override
    public LoggerApi tag(String tag) {
        // A null tag leaves any earlier tag that has not been consumed in place.
        if (tag != null) {
            tagHolder.set(tag);
        }
        return this;
    }

    @Override
    public void error(String message, Object... args) {
        logError(null, message, args);
    }

    @Override
    public void d(String message) {
        logInternal(Log.DEBUG, null, message);
    }

    @Override
    public void log(String message) {
        logInternal(Log.INFO, null, message);
    }

    @Override
    public void print(String message) {
        logInternal(Log.INFO, null, message);
    }

    @Override
    public void addSink(FilterableLogSink sink) {
        sinks.add(LogUtils.requireNonNull(sink));
    }

    @Override
    public void debugObject(Object object) {
        logInternal(Log.DEBUG, null, LogUtils.toText(object));
    }

    public void logError(Throwable throwable, String message, Object... args) {
        logInternal(Log.ERROR, throwable, message, args);
    }

    public synchronized void dispatch(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null && message != null) {
            // A throwable arrives only through logError or a direct dispatch call; the LoggerApi
            // methods all pass null.
            message = message + " : " + LogUtils.stackTraceToString(throwable);
        }
        if (throwable != null && message == null) {
            message = LogUtils.stackTraceToString(throwable);
        }
        if (LogUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }
        // Each sink filters for itself; one sink rejecting a message does not stop later sinks
        // from receiving it.
        for (FilterableLogSink sink : sinks) {
            if (sink.isLoggable(priority, tag)) {
                sink.log(priority, tag, message);
            }
        }
    }
}
