package com.cylalor.workoutprocesslib.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by a main-looper Handler that can be paused and resumed, with ticks aligned to
 * the start of each callback.
 */
public class CountdownTimer {

    private long millisInFuture;

    private long countdownInterval;

    private long stopTimeInFuture;

    private long lastRemaining;

    private boolean cancelled = false;

    private boolean paused = false;

    private CountDownListener listener;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Only removes pending messages; it does not set cancelled, so a later start() begins a fresh
     * countdown.
     */
    public final synchronized void stop() {
        if (handler != null) {
            paused = false;
            handler.removeMessages(MSG);
        }
    }

    public final synchronized void pause() {
        if (handler != null) {
            if (cancelled) {
                return;
            } else if (lastRemaining < countdownInterval) {// don't pause unless the counting has started
                return;
            }
            if (!paused) {
                handler.removeMessages(MSG);
                paused = true;
            }
        }
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public final synchronized void start() {
        // Rejects a non-positive interval; a non-positive duration finishes at once.
        if (countdownInterval <= 0) {
            throw new RuntimeException("you must set the countdownInterval >0");
        }
        cancelled = false;
        // the target time
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        paused = false;
        handler.sendMessage(handler.obtainMessage(MSG));
    }

    private static final int MSG = 1;

    // handle the count down
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                // calculate the left time
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                // if the left time is zero, don't add the message to future
                if (millisLeft <= 0) {
                    lastRemaining = 0;
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else if (millisLeft < countdownInterval) {
                    // Reset to 0 so pause() is refused during the final partial wait.
                    lastRemaining = 0;
                    // not enough time for another count down, just wait it
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onTick(millisLeft);
                    }
                    lastRemaining = millisLeft;

                    // take into account callback processing time.
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: onTick took more than an interval,
                    // skip the intervals that were missed
                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public interface CountDownListener {
        void onTick(long millis);

        void onFinish();
    }
}
