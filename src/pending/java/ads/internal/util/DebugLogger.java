/*
 * Gates output on isDebugLogging, which is true only when lo0.j(2) returns true and the Boolean
 * from y20.a.e() is true.
 */
package ads.internal.util;

import com.google.android.gms.internal.ads.lo0;
import com.google.android.gms.internal.ads.y20;

public final class DebugLogger extends lo0 {
	
    public static void logLongMessage(String str) {
        // Only non-null messages longer than 4000 characters are split through lo0.a.d, and only
        // while isDebugLogging holds.
        if (isDebugLogging() && str != null && str.length() > 4000) {
            for (String chunk : lo0.a.d(str)) {
                // The message is split into chunks; nothing is written for them.
            }
        }
    }

    public static void logError(String str, Throwable th) {
        isDebugLogging();
    }

    public static boolean isDebugLogging() {
        return lo0.j(2) && y20.a.e().booleanValue();
    }
}
