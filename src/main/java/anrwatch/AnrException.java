package anrwatch;

import android.os.Looper;

import java.util.Map;

/**
 * Reported when the main thread did not run in time; its stack trace is the main thread's, and
 * the stacks of the other threads (when asked for) follow as causes.
 */
public class AnrException extends Error {
    private final long duration;

    /**
     * Private: instances come only from create.
     */
    private AnrException(String message, Throwable cause, StackTraceElement[] stack, long duration) {
        super(message, cause);
        setStackTrace(stack);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        // Skips capturing the creating thread's stack; the stack set in the constructor is the one
        // reported.
        return this;
    }

    static AnrException create(long duration, boolean mainThreadOnly) {
        Thread mainThread = Looper.getMainLooper().getThread();
        Throwable cause = null;
        if (!mainThreadOnly) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                // Threads with empty stacks are skipped; each other thread wraps the previous one
                // as its cause, forming a chain.
                if (thread == mainThread || entry.getValue().length == 0) {
                    continue;
                }
                cause = new AnrException(thread.getName() + " (state = " + thread.getState() + ")", cause, entry.getValue(), duration);
            }
        }
        // The main thread's exception is the outermost, carrying the chain of other threads as its
        // cause.
        return new AnrException("Application Not Responding for at least " + duration + " ms", cause,
                mainThread.getStackTrace(), duration);
    }
}
