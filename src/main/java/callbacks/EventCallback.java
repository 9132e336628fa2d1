package callbacks;

/**
 * Receives analytics events (label, action) from a library part.
 */
public interface EventCallback {
    void onEvent(String label, String action);
}
