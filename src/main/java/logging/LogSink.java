/*
 * Plain log destination for priority, tag and message, with no filtering.
 */
package logging;

public interface LogSink {
    void log(int priority, String tag, String message);
}
