package analytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports a caught error to crash reporting.
 */
public class ErrorReporter {
    public static void report(Context context, Throwable throwable) {
        Log.e("ErrorReporter", "report", throwable);
        try {
            // Any failure inside crash reporting is caught, so reporting an error never throws
            // into the caller.
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
