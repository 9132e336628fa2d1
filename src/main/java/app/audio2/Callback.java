/*
 * Single-method interface through which log messages are handed to an implementer.
 */
package app.audio2;

public interface Callback {
    void onLog(String message);
}
