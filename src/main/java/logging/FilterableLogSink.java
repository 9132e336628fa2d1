/*
 * Log destination that can also report whether a given priority and tag should be written.
 */
package logging;

public interface FilterableLogSink {
    void log(int priority, String tag, String message);

    boolean isLoggable(int priority, String tag);
}
