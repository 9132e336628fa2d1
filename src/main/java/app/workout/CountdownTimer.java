/*
 * Runs a single process-wide ticker that posts a TimerEvent with elapsed and remaining ticks to
 * the default event bus once a second, and stops itself after duration ticks. It only starts while
 * enabled. Each scheduleTicks call cancels any running timer and restarts the count from zero.
 */
package app.workout;

import event.TimerEvent;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {


  private boolean enabled =
      false;
  private boolean running = false;
  private Timer timer;
  private int elapsed;
  private int duration;
  private int remaining;
  private static CountdownTimer instance;

  private CountdownTimer() {
  }

  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  /**
   * Lazily creates the single shared instance on the first call.
   */
  public static CountdownTimer getInstance() {
    if (instance == null) {
      synchronized (CountdownTimer.class) {
        if (instance == null) {
          instance = new CountdownTimer();
        }
      }
    }
    return instance;
  }

  private void createTimer() {
    timer = new Timer();
  }

  public void enable() {
    enabled = true;
  }

  public void disable() {
    enabled = false;
  }

  public void startDefault() {
    start(1800000);
  }

  public void start(int duration) {
    scheduleTicks(duration, 1000);
  }

  /**
   * duration is a count of one-second ticks and startDelay is in milliseconds. When disabled, the
   * old timer is still cancelled, but no new one starts.
   */
  public void scheduleTicks(int duration, int startDelay) {
    this.duration = duration;
    cancelTimer();
    if (!enabled) {
      return;
    }
    createTimer();
    elapsed = 0;
    running = true;
    timer.schedule(new TimerTask() {

      @Override
      public void run() {

        // elapsed is reset before each schedule, so a restart counts from zero.
        elapsed++;
        // Example with duration 3: the ticks post (1,2), (2,1) and (3,0), and the fourth tick
        // stops the timer without posting.
        if (elapsed > duration) {
          stop();
        } else {

          remaining = duration - elapsed;
          org.greenrobot.eventbus.EventBus.getDefault().post(new TimerEvent(elapsed, remaining));

        }
      }
    }, startDelay, 1000);
  }

  public void stop() {
    running = false;
    cancelTimer();
  }
}
