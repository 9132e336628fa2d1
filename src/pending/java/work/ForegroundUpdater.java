/*
 * Single-method contract: given a context, UUID and ForegroundInfo, returns a j9.a_2.
 */
package work;

import android.content.Context;

import java.util.UUID;

public interface ForegroundUpdater {
    j9.a_2<Void> setForegroundAsync(Context context, UUID id, ForegroundInfo foregroundInfo);
}
