package callback;

/**
 * Told once the TTS engine has finished initializing.
 */
public interface TtsDoneCallback {
    void onDone();
}
