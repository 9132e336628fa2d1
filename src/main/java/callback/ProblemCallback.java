package callback;

/**
 * Told when the user reports that the voice still does not work after the no-TTS guide.
 */
public interface ProblemCallback {
    void onProblem();
}
