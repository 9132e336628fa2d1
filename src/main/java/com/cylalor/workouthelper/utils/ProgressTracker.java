/*
 * Turns a download-then-unzip job into a rising 0–100 progress value and reports each increase to
 * a ProgressListener. A private Handler on the caller's looper runs two timed loops. Message 0
 * ticks once a second up to 20 while waiting, and message 1 ticks every half second to add up to
 * 20 more while smoothing. Download and unzip rates then fill 20–80 and 80–100, and complete()
 * drops pending ticks and reports 100. The started, paused and smoothing flags are shared between
 * the public calls and the handler.
 */
package com.cylalor.workouthelper.utils;

import android.os.Handler;
import android.os.Message;

public class ProgressTracker {
    private ProgressListener listener;
    private Handler handler;
    private boolean started = false;
    private boolean paused = true;
    private boolean smoothing = false;
    private int progress = 0;

    public ProgressTracker(Handler h, ProgressListener l) {
        listener = l;
        // Runs on the looper of h, so ticks and the listener calls they make happen on that
        // looper's thread; h is used only for its looper.
        handler = new Handler(h.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The wait loop ends after tick 3, or as soon as paused is set; pause()
                        // then holds progress at no less than 20 and drops queued wait ticks.
                        if (msg.arg1 > 3 || paused) {
                            ProgressTracker.this.pause();
                        } else {
// update progress
                            if (msg.arg1 <= 0) {
                                ProgressTracker.this.updateProgress(0);
                            } else {
                                // Ticks 1, 2 and 3 give 6, 13 and 20, because the int cast
                                // truncates 20/3 per tick.
                                float s = (float) msg.arg1 / 3 * 20;

                                ProgressTracker.this.updateProgress((int) s);
                            }
// send message
                            Message sendMessage = new Message();
                            sendMessage.what = 0;
                            sendMessage.arg1 = msg.arg1 + 1;
                            if (handler == null)
                                return;
                            handler.sendMessageDelayed(sendMessage, 1000);
                        }
                        break;
                    case 1:
                        // The smoothing loop stops after tick 6, or once a download report has
                        // cleared smoothing.
                        if (msg.arg1 > 6 || !smoothing) {
                            return;
                        }
// update progress
                        if (msg.arg1 <= 0) {
                            ProgressTracker.this.updateProgress((started ? 20 : 0));
                        } else {
                            // Six steps give 3, 6, 10, 13, 16, 20, plus 20 when start() ran, so
                            // the band is 20–40 after a wait and 0–20 without one.
                            float s = (float) msg.arg1 / 6 * 20;

                            ProgressTracker.this.updateProgress((int) s + (started ? 20 : 0));
                        }
// send message
                        Message sendMessage = new Message();
                        sendMessage.what = 1;
                        sendMessage.arg1 = msg.arg1 + 1;
                        if (handler == null)
                            return;
                        handler.sendMessageDelayed(sendMessage, 500);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Negatives are dropped, values above 100 become 100, and anything below the stored value is
     * ignored, so listeners see a non-decreasing sequence.
     */
    private void updateProgress(int p) {
        if (p < 0) {
            return;
        }
        if (p > 100) {
            p = 100;
        }
        if (p < progress) {
            return;
        }
        progress = p;
        if (listener != null) {
            listener.onProgressChanged(p);
        }
    }

    /**
     * Clears both loops before reporting 100, so no later tick can fire after completion.
     */
    public synchronized void complete() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        updateProgress(100);
    }

    public synchronized void pause() {
        paused = true;
// update progress
        updateProgress(20);
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void start() {
        paused = false;
        // Setting started shifts the smoothing and download bands up by 20.
        started = true;
// send message
        Message sendMessage = new Message();
        sendMessage.what = 0;
        sendMessage.arg1 = 1;
        if (handler != null) {
            handler.sendMessageDelayed(sendMessage, 1000);
        }
    }

    public synchronized void startSmoothing() {
        smoothing = true;
// send message
        Message sendMessage = new Message();
        sendMessage.what = 1;
        sendMessage.arg1 = 1;
        if (handler != null) {
            handler.sendMessageDelayed(sendMessage, 1000);
        }
    }

    public synchronized void updateDownloadProgress(float rate) {
        // Any download report, even a zero rate, sets paused, so the wait loop stops at its next
        // tick.
        paused = true;
// update progress
        if (rate <= 0) {
            return;
        }
// stop smoothing
        if (smoothing) {
            smoothing = false;
            if (handler != null) {
                handler.removeMessages(1);
            }
        }
        // Rate 1 gives 80 either way (20 + 40 + 20 when started, 20 + 60 otherwise); rate 0.5
        // gives 60 and 50.
        float p = 20 + rate * (started ? 40 : 60) + (started ? 20 : 0);

        ProgressTracker.this.updateProgress((int) p);
    }

    public synchronized void updateUnzipProgress(float rate) {
        paused = true;
        smoothing = false;
        if (rate < 0) {
            return;
        }
// update progress
        float p = 100 + rate * 20 - 20;

        ProgressTracker.this.updateProgress((int) p);
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
