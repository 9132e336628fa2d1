package callback;

/**
 * Told when a spoken or played name is done; the argument is the name (or utterance id) that
 * finished.
 */
public interface NameListener {
    /**
     * Compare the argument to know which name or utterance ended.
     */
    void onDone(String name);
}
