/*
 * Runs the plank challenge end to end, and the stopwatch tab, under Robolectric on a fixed 360dp
 * xhdpi screen. Challenge tests pick a goal on the TimeScaleRulerView with touch drags and start
 * LWDoActionActivity with its real timer stopped. They advance the clock by posting TimerEvent
 * until the screen shows a time or finishes, then check the stored workout and the last and best
 * plank records. The ruler test steps one tick at a time and records the labels the ruler draws.
 * The stopwatch test follows StopWatchService through start, its notification and stop, to the
 * saved record.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.data.Workout;
import app.promo.PrefsStore;
import app.promo.ViewUtils;
import app.ui.TimeSpan;
import app.workout.CountdownTimer;
import app.workout2.WorkoutTimer;
import app.workout3.WorkoutDbUtils;
import event.TimerEvent;
import fat.burnning.plank.fitness.loseweight.activity.ChallengeScaleRulerSettingActivity;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.service.StopWatchService;
import fat.burnning.plank.fitness.loseweight.views.scaleruler.TimeScaleRulerView;

/** The plank challenge (tab, goal ruler, run, record) and the stopwatch tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ChallengeStopwatchTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stops the shared timers so a run one test left going does not tick into the next;
        // WorkoutTimer is stopped only while running.
        CountdownTimer.getInstance().stop();
        if (WorkoutTimer.getInstance().isRunning()) {
            WorkoutTimer.getInstance().stop(ctx);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LWIndexActivity tab(int tab) {
        // The tab extra picks the page of the main screen: 1 for the challenge and 8 for the
        // stopwatch in these tests.
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class,
                new Intent(ctx, LWIndexActivity.class).putExtra(LWIndexActivity.CURRENT_TAB_PARMS, tab)).setup().get();
        idle();
        return index;
    }

    /** Drags the ruler left by whole ticks in 1 px moves, as a finger does. */
    private static void drag(TimeScaleRulerView ruler, int ticks) {
        // One tick is 14 dp rounded to pixels: at xhdpi's density 2 that is 28 px, so drag(ruler,
        // 1) sends 28 moves of 1 px.
        int px = ticks * Math.round(14 * ruler.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        float x = 600;
        // Starts at x 600 and moves left; the ruler tests show a left drag raising the value.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 40, 0));
        for (int i = 1; i <= px; i++) {
            // Moves are 20 ms apart, so a 28 px drag lasts 560 ms.
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, x - i, 40, 0));
        }
        // lifted after a pause, so no fling follows
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * px + 2000, MotionEvent.ACTION_UP, x - px, 40, 0));
    }

    /** Starts the challenge run as the app does; the real 1 s timer is stopped and its ticks posted by the test. */
    private ActivityController<LWDoActionActivity> run(Intent intent) {
        ActivityController<LWDoActionActivity> run = Robolectric.buildActivity(LWDoActionActivity.class, intent).setup();
        CountdownTimer.getInstance().disable();
        CountdownTimer.getInstance().stop();
        // Delivers what the activity posted during start-up before any tick is sent.
        idle();
        return run;
    }

    /** Posts timer ticks until the run shows the time (or finishes when time is null). */
    private static void tickUntil(LWDoActionActivity run, String time) {
        TextView clock = run.findViewById(R.id.tv_time);
        // The check runs before each post, so a state already reached costs no tick. After 120
        // posts the test fails, naming what the clock shows.
        for (int i = 0; i < 120; i++) {
            idle();
            if (time == null ? run.isFinishing() : time.equals(clock.getText().toString())) {
                return;
            }
            EventBus.getDefault().post(new TimerEvent(i, 0));
        }
        throw new AssertionError("no " + time + " on the clock, shows " + clock.getText());
    }

    @Test
    public void challengeSetToGoalRunsToItsRecord() {
        // Tab 1 is the challenge tab, whose pager holds seven days.
        LWIndexActivity index = tab(1);
        ViewPager pager = index.findViewById(R.id.main_viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        pager.getChildAt(3).findViewById(R.id.btn_start).performClick();   // Day 4, goal 01:20, a mark of the ruler
        Intent goal = shadowOf(index).getNextStartedActivity();
        assertEquals(ChallengeScaleRulerSettingActivity.class.getName(), goal.getComponent().getClassName());

        // The goal screen is built from the intent the tab started, which carries Day 4's goal.
        ChallengeScaleRulerSettingActivity setting = Robolectric.buildActivity(ChallengeScaleRulerSettingActivity.class, goal).setup().get();
        assertTrue(((TextView) setting.findViewById(R.id.tv_title)).getText().toString().endsWith("01:20"));
        // Below 10 min one tick adds 10 s, taking 01:20 to 01:30, the 90 s then stored as the
        // challenge time.
        drag((TimeScaleRulerView) setting.findViewById(R.id.scale_ruler_view), 1);
        assertTrue(((TextView) setting.findViewById(R.id.tv_title)).getText().toString().endsWith("01:30"));
        setting.findViewById(R.id.btn_start).performClick();
        assertEquals(90, PrefsStore.getPlankChallengeTime(ctx));
        assertEquals(7, ViewUtils.getCurrentLevel(ctx));
        Intent start = shadowOf(setting).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("is_challenge", false));

        LWDoActionActivity run = run(start).get();
        // With the goal at 90 s, ticks are posted until the run finishes by itself and opens the
        // result screen.
        tickUntil(run, null);
        assertEquals(ExerciseResultNewActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        Workout record = WorkoutDbUtils.getLatestRecord(ctx);
        assertEquals(7, record.getLevel());
        // The pager's fourth page, Day 4, is saved as day 3.
        assertEquals(3, record.getDay());
        // Exercise time is in milliseconds, so 90 s gives 90000, while the plank records are in
        // seconds.
        assertEquals(90000, record.getExerciseTime());
        assertEquals(90, PrefsStore.getLastPlankRecord(ctx));
        assertEquals(90, PrefsStore.getBestPlankRecord(ctx));
    }

    @Test
    public void openChallengeCountsUpAndEndsBySwipeOrQuit() {
        // goal 0 (∞) counts up until the user swipes; a swipe before 10 s asks first, a quit keeps the time only
        PrefsStore.setPlankChallengeTime(ctx, 0);
        ViewUtils.setCurrentLevel(ctx, 7);
        ViewUtils.setCurrentDay(ctx, 0);
        Intent start = new Intent(ctx, LWDoActionActivity.class).putExtra("is_challenge", true);

        ActivityController<LWDoActionActivity> controller = run(start);
        LWDoActionActivity run = controller.get();
        tickUntil(run, "00:05");
        swipe(run);
        idle();
        DialogFragment dialog = (DialogFragment) run.getSupportFragmentManager().findFragmentByTag("DialogExit");
        assertNotNull(dialog);
        assertFalse(run.isFinishing());
        dialog.getDialog().findViewById(R.id.quit_button).performClick();
        idle();
        assertTrue(run.isFinishing());
        // No started activity and no saved workout show that the quit kept only the plank records.
        assertNull(shadowOf(run).getNextStartedActivity());
        assertEquals(0, WorkoutDbUtils.getWorkouts(ctx, false).size());
        assertEquals(5, PrefsStore.getLastPlankRecord(ctx));
        assertEquals(5, PrefsStore.getBestPlankRecord(ctx));

        // with a best record of 5 s the count goes past it; a swipe after 10 s completes the run
        controller.pause().stop().destroy();
        run = run(start).get();
        tickUntil(run, "00:12");
        swipe(run);
        idle();
        assertTrue(run.isFinishing());
        // 12 s on the clock is saved as 12000 ms, and it beats the earlier best of 5.
        assertEquals(12000, WorkoutDbUtils.getLatestRecord(ctx).getExerciseTime());
        assertEquals(12, PrefsStore.getBestPlankRecord(ctx));
    }

    private static void swipe(LWDoActionActivity run) {
        // Swipes right across the swipe view at y 10: 600 px from x 0 in 800 ms, with a down, one
        // move and an up.
        View swipe = run.findViewById(R.id.my_challenge_swipe_view);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 600, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 600, 10, 0));
    }

    /**
     * Checks the ruler's step size at each range boundary and the labels it draws along its whole
     * length.
     */
    @Test
    public void rulerTicksStepBy10sThen30sThen5min() {
        ChallengeScaleRulerSettingActivity setting = Robolectric.buildActivity(ChallengeScaleRulerSettingActivity.class).setup().get();
        TimeScaleRulerView ruler = setting.findViewById(R.id.scale_ruler_view);
        final List<Integer> seen = new ArrayList<>();
        // Every value reported during a drag is collected; only the last one is compared.
        ruler.setValueChangeListener(new TimeScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChanged(TimeSpan span) {
                seen.add(span.getSeconds());
            }
        });
        // Each pair is a start value and the value one tick later, in seconds: 590 goes to 600,
        // 600 to 630, 3570 to 3600 and 3600 to 3900, while 18000 stays put at the top of the
        // ruler.
        int[][] steps = {{0, 10}, {9 * 60 + 50, 600}, {600, 630}, {59 * 60 + 30, 3600}, {3600, 3900}, {5 * 3600, 5 * 3600}};
        for (int[] step : steps) {
            // seen is cleared after selectTick, so only the drag's changes are compared.
            ruler.selectTick(new TimeSpan(step[0], false));
            seen.clear();
            drag(ruler, 1);
            assertEquals(step[0] + " +1 tick", step[1], (int) seen.get(seen.size() - 1));
        }

        // long ticks carry labels: whole minutes under 10 min, 5 min steps to 1 h, whole hours after; 0 is ∞
        final List<String> labels = new ArrayList<>();
        // A canvas that records every drawText call and ignores lines, so the labels come out in
        // drawing order.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }

            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            }
        };
        // From 0 the ruler has 60 steps of 10 s to 10 min, 100 steps of 30 s to 1 h and 48 steps
        // of 5 min to 5 h, which with 0 itself makes 209 ticks.
        ruler.layout(0, 0, 100000, 200);
        ruler.selectTick(new TimeSpan(0, false));
        ruler.draw(canvas);
        // the view spans about half of the 209 ticks on each side of 0
        assertEquals("∞", labels.get(0));
        assertEquals("01:00", labels.get(1));
        assertEquals("09:00", labels.get(9));
        assertEquals("10:00", labels.get(10));
        assertEquals("15:00", labels.get(11));
        assertEquals("55:00", labels.get(19));
        assertEquals("01:00:00", labels.get(20));
        assertEquals("05:00:00", labels.get(24));
        // 25 labels: ∞, nine whole minutes, 10:00, nine 5 min steps up to 55:00, then five whole
        // hours.
        assertEquals(25, labels.size());
    }

    @Test
    public void stopwatchRunsInItsServiceAndSavesARecord() throws Exception {
        // Tab 8 is the stopwatch; its button toggles WorkoutTimer and starts or stops
        // StopWatchService.
        LWIndexActivity index = tab(8);
        TextView button = index.findViewById(R.id.btn_start_stop);
        button.performClick();
        assertTrue(WorkoutTimer.getInstance().isRunning());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StopWatchService.class.getName(), service.getComponent().getClassName());
        // The service is built from the intent the button started and given a start command, so it
        // posts its foreground notification.
        ServiceController<StopWatchService> controller = Robolectric.buildService(StopWatchService.class, service).create().startCommand(0, 1);
        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(101, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("exercise", shown.getChannelId());
        // Tapping the notification reopens the main screen on tab 8.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LWIndexActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(8, tap.getIntExtra(LWIndexActivity.CURRENT_TAB_PARMS, 0));

        // Real time has to pass for the timer here; sleeping 1100 ms lets the record reach at
        // least 1000 ms.
        Thread.sleep(1100);
        button.performClick();
        assertFalse(WorkoutTimer.getInstance().isRunning());
        assertEquals(StopWatchService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        List<Workout> records = WorkoutDbUtils.getWorkouts(ctx, false);
        assertEquals(1, records.size());
        Workout record = records.get(0);
        assertEquals(10, record.getLevel());
        assertTrue("exercise ms " + record.getExerciseTime(), record.getExerciseTime() >= 1000);
        assertEquals(WorkoutTimer.formatTime(record.getExerciseTime()), ((TextView) index.findViewById(R.id.tv_time)).getText().toString());
        // Calories are 0.28 per second of exercise, rounded half-even to one decimal: 1100 ms
        // gives 0.308, stored as 0.3.
        double calories = new BigDecimal(record.getExerciseTime() * 0.28 / 1000).setScale(1, RoundingMode.HALF_EVEN).doubleValue();
        assertEquals(calories, record.getCalories(), 1e-9);
        // The last_timer string preference must contain the saved millisecond count.
        assertTrue(PrefsStore.getString(ctx, "last_timer", "").contains(String.valueOf(record.getExerciseTime())));
    }
}
