/*
 * Routes messages and exceptions through a lazily created single instance. When AdDebug.enabled is
 * false, they go to Crashlytics unless the device is an ad debug device; when it is true, messages
 * go to logcat instead. Both methods then pass their input to the listener if one is set. Any
 * failure inside is caught, so logging never throws to the caller.
 */
package app.logging;

import android.content.Context;
import android.text.TextUtils;

import ads.AdDebug;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AdLogger {

    private static AdLogger instance;


    public static AdLogger getInstance() {
        if (instance == null) {
            instance = new AdLogger();
        }
        return instance;
    }

    private AdLogger() {

    }

    private Listener listener;

    public void log(Context context, String message) {
        try {
            // Null or empty messages return before any output or listener call.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (!AdDebug.enabled){
                if (AdDebug.isAdDebugDevice(context)){
                    //is debug device no need report message, for debug
                }else {
                    FirebaseCrashlytics.getInstance().log(message);

                }
            }else{
                android.util.Log.e("ad_log", message);
            }

            if (listener != null) {
                listener.onMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logException(Context context, Throwable throwable) {
        try {
            // The stack trace is printed in every mode; when AdDebug.enabled is true, only the
            // listener receives the throwable besides that.
            throwable.printStackTrace();
            if (!AdDebug.enabled){
                if (AdDebug.isAdDebugDevice(context)){
                    //is debug device no need report message, for debug
                }else {
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            }

            if (listener != null) {
                listener.onError(throwable);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public interface Listener {
        public void onMessage(String traceInfo);
        public void onError(Throwable ex);
    }
}
