/*
 * Writes each message to Android's logcat, using the tag NO_TAG when none is given.
 */
package logging;

import android.util.Log;

public class LogcatPrinter implements LogPrinter {
    @Override
    public void log(int priority, String tag, String message) {
        message = LogUtils.requireNonNull(message);
        tag = tag == null ? "NO_TAG" : tag;
        Log.println(priority, tag, message);
    }
}
