package ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

/**
 * Describes the state around a suspected ANR: the main thread's stack and any ANR the system
 * reports for this process.
 */
public final class AnrInfoProvider {
    public static final AnrInfoProvider INSTANCE = new AnrInfoProvider();

    private AnrInfoProvider() {
    }

    public String getAnrInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // A null context skips the system list, but the main-thread stack is still given.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.ProcessErrorStateInfo> errors = am.getProcessesInErrorState();
            if (errors != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.ProcessErrorStateInfo info : errors) {
                    // Only this process's not-responding entries count; crash entries and other
                    // processes are skipped.
                    if (info.pid == pid && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        sb.append("\n").append(info.shortMsg).append("\n").append(info.longMsg);
                    }
                }
            }
        }
        sb.append("\nmain thread:");
        // A snapshot taken from the calling thread; called on the main thread it shows the
        // caller's own frames.
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("\n\tat ").append(element);
        }
        return sb.toString();
    }
}
