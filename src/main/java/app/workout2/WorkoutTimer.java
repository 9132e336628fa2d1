/*
 * Process-wide stopwatch. start runs a Timer task that recomputes the elapsed time every 10 ms and
 * pushes it to each registered listener. stop cancels the timer and saves the elapsed time as a
 * Workout record with an estimated calorie value. It also stores that record as JSON under
 * "last_timer" and asks LWIndexActivity to stop its stopwatch service. release calls stop and then
 * drops all listeners.
 */
package app.workout2;

import android.content.Context;

import app.data.Workout;
import app.workout3.WorkoutDbUtils;
import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import app.promo.PrefsStore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WorkoutTimer {

    public interface TickListener {
        void onTick(long time);
    }

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static WorkoutTimer instance;

    private Timer timer;

    private long startTime;

    /**
     * Written on the timer thread and read by stop. It keeps the last tick's value until the next
     * start's first tick.
     */
    private long elapsed;

    private boolean running;

    /**
     * Keyed by caller-chosen strings. Adding with an existing key replaces the earlier listener.
     */
    private HashMap<String, TickListener> listeners = new HashMap<>();

    private WorkoutTimer() {

    }

    public static String formatTime(long time) {
        long elapsedSeconds = time / 1000;
        int elapsedMinutes = (int) (elapsedSeconds / 60);
        int elapsedSeconds2 = (int) (elapsedSeconds % 60);
        return String.format(Locale.ENGLISH, "%02d:%02d", elapsedMinutes, elapsedSeconds2);
    }

    /**
     * Lazy singleton: the first call creates the instance and later calls return the same object.
     */
    public static WorkoutTimer getInstance() {
        if(instance == null) {
            instance = new WorkoutTimer();
        }
        return instance;
    }

    public void addListener(String key, TickListener tickListener) {
        synchronized (listeners) {
            listeners.put(key, tickListener);
        }
    }

    /**
     * stop runs first, so releasing the timer also records a workout.
     */
    public void release(Context context) {
        stop(context);
        if(listeners != null) {
            synchronized (listeners) {
                listeners.clear();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }


    public void start() {
        if (timer == null) {
            timer = new Timer();
        } else {
            // Restarting cancels any running timer, so only one task ticks at a time and the start
            // time is reset.
            timer.cancel();
            timer = new Timer();
        }
        running = true;
        startTime = System.currentTimeMillis();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsed = System.currentTimeMillis() - startTime;
                // Listeners are notified under the same lock used by addListener and release, so
                // the map cannot change during iteration.
                synchronized (listeners) {
                    if (listeners != null && listeners.size() > 0) {
                        Set<String> keys = listeners.keySet();
                        for (String key : keys) {
                            TickListener toRemove = listeners.get(key);
                            if(toRemove != null) {
                                toRemove.onTick(elapsed);
                            }
                        }
                    }
                }
            }
        }, 0, 10);
    }

    public long stop(Context context) {
        running = false;
        if (timer != null) {
            timer.cancel();
        }

        long stopTime = System.currentTimeMillis();
        // Calories are estimated at 0.28 per second, e.g. 60000 ms gives 16.8, then rounded
        // half-even to one decimal.
        double cal = (double) elapsed * 0.28 / 1000.0;
        BigDecimal bd = new BigDecimal(cal).setScale(1, RoundingMode.HALF_EVEN);


        Workout workout = new Workout(stopTime, stopTime, elapsed, 0,
                0, 10,
                0, 0,
                1, 0,
                (double) bd.doubleValue(), 0);
        WorkoutDbUtils.saveWorkout(context, workout);
        app.promo.PrefsStore.saveString(context, "last_timer", workout.toJson().toString());

        if (context instanceof LWIndexActivity) {
            ((LWIndexActivity) context).stopStopWatchService();
        }

        // Returns the elapsed value from the last tick, not a fresh reading taken at stopTime.
        return elapsed;
    }

}
