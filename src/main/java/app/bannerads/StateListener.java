/*
 * Callback with three notifications: shown, hidden and cancelled.
 */
package app.bannerads;

public interface StateListener {

    void onShow();

    void onHide();

    void onCancel();
}
