/*
 * Checked exception that carries just the message passed at construction.
 */
package androidx.core.lg.sync;

public class SyncException extends Exception {
  public SyncException(String message) {
    super(message);
  }
}
