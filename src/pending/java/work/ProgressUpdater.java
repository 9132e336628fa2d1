/*
 * Single-method contract: given a context, UUID and androidx.work.b_2 data, returns a j9.a_2.
 */
package work;

import android.content.Context;

import java.util.UUID;

public interface ProgressUpdater {
    j9.a_2<Void> updateProgress(Context context, UUID id, androidx.work.b_2 data);
}
