/*
 * Gives onStart an empty body, leaving subclasses to implement the other three callbacks.
 */
package app.download2;

public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onStart() {
    }
}
