/*
 * Checked exception for sync errors, carrying only a message.
 */
package app.sync;

public class SyncException extends Exception {
    public SyncException(String message) {
        super(message);
    }
}
