package adbase;

/**
 * Why an ad request failed, as a message for logs and listeners.
 */
public class AdError2 {
    private final String message;

    public AdError2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The bare message, so string concatenation in logs shows it.
        return message;
    }
}
