/*
 * Immutable outcome of a sync or delete operation, built only through the shared factory. Code 1
 * means success, and code 2 means failure with the given message.
 */
package app.sync;

public final class SyncResult {
    public static final SyncResult.Factory factory = new SyncResult.Factory();
    private final int code;
    private final String message;


    private SyncResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public static final class Factory {
        private Factory() {
        }

        // Success carries an empty message.
        public SyncResult success() {
            return new SyncResult(1, "");
        }

        /**
         * The message may be null, for example when it is built from an exception's getMessage.
         */
        public SyncResult failure(String message) {
            return new SyncResult(2, message);
        }
    }
}
