/*
 * log discards its message; the tag and debug flag are public, static and writable.
 */
package app.workout2;

import debug.DebugMode;

public class AppLogger {
   public static boolean isDebug = !DebugMode.isEnabled();
   public static String logTag = "debugLog";

   public static void log(String message) {
   }
}
