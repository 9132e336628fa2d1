/*
 * Returns at once unless ko0.k(context) is true. Then, only when ko0.m() is false, it starts a
 * DebugLoggingTask for the context, passes a status string to lo0.f, and hands the task's future
 * to cp0.a with a label.
 */
package ads.internal.util;

import android.content.Context;

import com.google.android.gms.internal.ads.cp0;
import com.google.android.gms.internal.ads.ko0;
import com.google.android.gms.internal.ads.lo0;
import com.google.android.gms.internal.ads.sb3;

public final class AdDebugLogUpdater {
    public static void updateLogging(Context context) {
        if (!ko0.k(context)) {
            return;
        }
        if (!ko0.m()) {
            sb3 future = new DebugLoggingTask(context).start();
            lo0.f("Updating ad debug logging enablement.");
            cp0.a(future, "AdDebugLogUpdater.updateEnablement");
        }
    }
}
