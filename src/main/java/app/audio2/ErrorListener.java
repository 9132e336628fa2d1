/*
 * Receives error reports as a title and a detail; Log2.reportError forwards to it when TtsConfig
 * supplies one.
 */
package app.audio2;

public interface ErrorListener {
    void onError(String title, String detail);
}
