package errors;

/**
 * Why an in-app purchase failed: 1 no network, 2 product details not loaded yet, 3 billing could
 * not start, 4 the billing flow threw; with a message for logs.
 */
public class IapError extends Exception {
    private final int code;

    /**
     * code is not checked; values outside 1 to 4 are kept as they are.
     */
    public IapError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Example: code 2 with message "x" prints "IapError(2): x".
        return "IapError(" + code + "): " + getMessage();
    }
}
