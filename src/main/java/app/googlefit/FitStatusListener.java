/*
 * Callbacks for connecting, disconnecting and failing with a message.
 */
package app.googlefit;

public interface FitStatusListener {
    void onConnected();

    void onDisconnected();

    void onFailure(String message);
}
