package callbacks;

/**
 * The onboarding guide host: each step reports its values and asks to move on. The "next" action
 * has three names in the steps (onNext, goNext, onStepFinished) and the value report two
 * (onValueChanged, onValueSelected); the extra names call the first one. callback.FragmentCallback
 * is this interface.
 */
public interface FragmentCallback {
    /** The step's back view was tapped. */
    void onBackPressed();

    /** Step {@code step} (0 = first) is done; the host shows the next one. */
    void onNext(int step);

    /** Step {@code step} reports a value, e.g. (1, "2") for female, (4, "1,154.3") for unit and weight. */
    void onValueChanged(int step, String value);

    /**
     * The aliases only forward; a host overriding one of them changes just that name, while onNext
     * still receives the other two.
     */
    default void goNext(int step) {
        onNext(step);
    }

    default void onStepFinished(int step) {
        onNext(step);
    }

    /**
     * Forwards the value unchanged, so the host parses it the same way under either name.
     */
    default void onValueSelected(int step, String value) {
        onValueChanged(step, value);
    }
}
