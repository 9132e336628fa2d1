/*
 * Callbacks that bracket a sync with start and stop.
 */
package app.googlefit;

public interface SyncListener {
    void onStart();

    void onStop();
}
