/*
 * Checked exception carrying a message. A null message throws right after the superclass is
 * constructed.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class SyncMessageException extends Exception {
    public SyncMessageException(final String msg) {
        super(msg);
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
