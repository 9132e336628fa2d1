/*
 * Logging operations: per-thread tagging, level methods, sink registration and object dumping.
 */
package logging;

public interface LoggerApi {
    LoggerApi tag(String tag);

    void error(String format, Object... args);

    void d(String message);

    void log(String message);

    void print(String message);

    void addSink(FilterableLogSink sink);

    void debugObject(Object object);
}
