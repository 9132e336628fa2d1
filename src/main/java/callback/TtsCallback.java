package callback;

/**
 * Type of TtsManager's public callback field; callers attach their own implementation.
 */
public interface TtsCallback {
}
