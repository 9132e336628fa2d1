/*
 * Callback that receives a new count, or a new state together with whether it is active.
 */
package app.model;

public interface ProgressListener {
    void onCountChanged(int count);
    void onStateChanged(int state, boolean active);
}
