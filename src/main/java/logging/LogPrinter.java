/*
 * Single-method destination for a priority, a tag and a message.
 */
package logging;

public interface LogPrinter {
    void log(int priority, String tag, String message);
}
