package callbacks;

import app.audio2.ErrorListener;

/**
 * Receives analytics events (label, action) from a library part; as an ErrorListener it takes the
 * (title, detail) reports of the TTS part the same way.
 */
public interface EventCallback extends ErrorListener {
    void onEvent(String label, String action);

    /**
     * Errors are sent as events, with the title as label and the detail as action.
     */
    @Override
    default void onError(String title, String detail) {
        onEvent(title, detail);
    }
}
