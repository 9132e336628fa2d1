package anrwatch;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

/**
 * A thread that posts a tick to the main looper every interval and reports an ANR when the tick
 * has not run by the next check (after any extra wait the timeout provider asks for).
 */
public class AnrWatchdog extends Thread {
    public interface AnrListener {
        void onAnr(AnrException e);
    }

    public interface TimeoutProvider {
        /** Extra milliseconds to wait before reporting, given how long the main thread is blocked; 0 or less reports now. */
        long getTimeout(long blockedDuration);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeoutInterval;
    private AnrListener listener;
    private TimeoutProvider timeoutProvider;
    private boolean mainThreadOnly = false;
    private boolean trackWithDebugger = false;
    /**
     * Milliseconds counted since the ticker last ran; 0 means the main thread has run it.
     */
    private volatile long tick = 0;
    private volatile boolean reported = false;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick = 0;
            reported = false;
        }
    };

    public AnrWatchdog(int timeoutInterval) {
        super("|ANR-WatchDog|");
        this.timeoutInterval = timeoutInterval;
    }

    /** Reports even while a debugger is attached (breakpoints would otherwise look like ANRs and are skipped). */
    public AnrWatchdog enableTracking() {
        trackWithDebugger = true;
        return this;
    }

    public AnrWatchdog setListener(AnrListener listener) {
        this.listener = listener;
        return this;
    }

    public AnrWatchdog setTimeoutProvider(TimeoutProvider provider) {
        this.timeoutProvider = provider;
        return this;
    }

    public AnrWatchdog reportMainThreadOnly() {
        mainThreadOnly = true;
        return this;
    }

    @Override
    public void run() {
        long interval = timeoutInterval;
        while (!isInterrupted()) {
            // A new ticker is posted only after the last one ran, so a blocked main queue does not
            // fill up with tickers.
            boolean needPost = tick == 0;
            // With interval 5000, tick is 5000 after one sleep and 10000 after two if the ticker
            // never ran.
            tick += interval;
            if (needPost) {
                mainHandler.post(ticker);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            // reported stops repeat reports for the same block until the ticker runs and resets
            // it.
            if (tick != 0 && !reported) {
                if (!trackWithDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    // Marked reported, so a block seen under a debugger is skipped entirely, not
                    // reported later.
                    reported = true;
                    continue;
                }
                if (timeoutProvider != null) {
                    long extra = timeoutProvider.getTimeout(tick);
                    if (extra > 0) {
                        // The next sleep is the extra wait while tick keeps growing: blocked 5000
                        // with extra 2000 checks again at tick 7000.
                        interval = extra;
                        continue;
                    }
                }
                AnrListener current = listener;
                if (current != null) {
                    current.onAnr(AnrException.create(tick, mainThreadOnly));
                }
                // Back to the normal interval after a report.
                interval = timeoutInterval;
                reported = true;
            }
        }
    }
}
