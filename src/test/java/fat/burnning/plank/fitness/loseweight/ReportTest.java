/*
 * Robolectric tests that seed workouts and weight records, then open the main activity on its
 * report tab and check what the tab shows. Workouts go through WorkoutDbUtils and weights through
 * PrefsStore before any activity is built, so the screen loads them at startup. The loaders post
 * back from other threads, so every open or click is followed by settle() before anything is read.
 * The history tests build LWHistoryActivity directly or from the intent the report tab starts, and
 * the body info dialog tests change weight, height and unit through the dialog, then check the
 * stored records and the redrawn weight card.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.data.Workout;
import app.data.weight.WeightDataStore;
import app.promo.DateUtils;
import app.promo.PrefsStore;
import app.workout3.WorkoutDbUtils;
import com.zj.ui.resultpage.view.BMIViewNewStyle;
import common.UnitConverter;
import fat.burnning.plank.fitness.loseweight.activity.LWHistoryActivity;
import util.ResultPair;

/** The report tab (week stats, done days, history, weight card, BMI, body info dialog) and its unit rules. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * One hour in milliseconds, used to place workouts inside a day rather than exactly at its
     * start.
     */
    private static final long HOUR = 3600_000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Moves by calendar days rather than by multiples of 24 hours, so the result keeps the same
     * local clock time even across a daylight-saving change.
     */
    private static long day(long base, int add) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(base);
        c.add(Calendar.DAY_OF_MONTH, add);
        return c.getTimeInMillis();
    }

    /**
     * Maps a time to its column in a Sunday-first week: DAY_OF_WEEK runs from 1 for Sunday to 7
     * for Saturday, so Sunday gives 0 and Saturday gives 6.
     */
    private static int column(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The saved span from start to end is exerciseMs plus a further 100 000 ms, and that span is
     * what the report and history show as time. For example, 500 000 ms gives 600 000 ms, shown as
     * 10:00.
     */
    private void saveWorkout(long start, long exerciseMs, int level, int exercises, double kcal) {
        WorkoutDbUtils.saveWorkout(ctx, new Workout(start, start + exerciseMs + 100000, exerciseMs, 100000, 0, level, 2,
                exercises, exercises, exercises, kcal, 1));
    }

    /** A workout today and one on another day of this (Sunday-first) week; returns that day. */
    private long saveTwoWorkouts() {
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        // On a Sunday (column 0) the other day is tomorrow, and on any other day it is yesterday.
        // Either way both workouts fall in the same Sunday-first week.
        long other = day(today, column(today) == 0 ? 1 : -1);
        // The kcal values add up to 135.7 (55.5 + 80.2), and the spans add up to 600 s + 900 s =
        // 25:00. The tests below expect both totals.
        saveWorkout(today + HOUR, 500000, 0, 10, 55.5);
        saveWorkout(other + HOUR, 800000, 0, 12, 80.2);
        return other;
    }

    /** 154.3236 lb (70.0 kg) two days ago and 151.0166 lb (68.5 kg) today, 170 cm, units kg/cm. */
    private void saveTwoWeights() {
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        // Both stored weights are in lb. 154.3236 lb is 70.0 kg, and 151.0166 lb is 68.5 kg.
        PrefsStore.saveString(ctx, "data_weight", "[{date:" + day(today, -2) + ",weight:154.3236},{date:" + today + ",weight:151.0166}]");
        PrefsStore.setLastInputHeight(ctx, 170f);
        PrefsStore.setWeightUnit(ctx, 1);
    }

    /** Runs the main looper and lets the tab's loader threads post back. */
    private static void settle() throws InterruptedException {
        // Each round runs the looper's queued tasks for 100 ms and then sleeps 20 ms of real time,
        // so loader threads can post their results back. The final idle runs whatever was posted
        // during the last sleep.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openReport() throws InterruptedException {
        // The extra makes the activity open on the report tab instead of its default tab.
        Intent intent = new Intent(ctx, LWIndexActivity.class).putExtra(LWIndexActivity.CURRENT_TAB_PARMS, LWIndexActivity.TAB_REPORT);
        Activity activity = Robolectric.buildActivity(LWIndexActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ILineDataSet chart(Activity a) {
        return ((LineChart) a.findViewById(R.id.weight_chart)).getLineData().getDataSetByIndex(0);
    }

    /** Opens BodyInfoDialog from the weight card's edit button; returns the dialog with its fields filled. */
    private static Dialog editWeight(Activity a) throws InterruptedException {
        // The edit button opens a dialog, and ShadowDialog hands back whichever dialog was shown
        // last.
        a.findViewById(R.id.tv_weight_edit).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types the weight, presses next and settles. The dialog either closes after saving or stays
     * open with a toast, and the tests check which one happened.
     */
    private static void next(Dialog d, String weight) throws InterruptedException {
        ((EditText) d.findViewById(R.id.weight_input)).setText(weight);
        d.findViewById(R.id.next_button).performClick();
        settle();
    }

    /**
     * The 2 workouts saved by saveTwoWorkouts give a count of 2, 135.7 kcal and 25:00. In the week
     * strip, a day counts as done when its date text is gone, and every done day must show the
     * completed icon.
     */
    @Test
    public void reportTabShowsWeekStatsAndDoneDays() throws Exception {
        long other = saveTwoWorkouts();
        Activity a = openReport();
        assertEquals("2", text(a, R.id.current_num_tv));
        assertEquals("workouts", text(a, R.id.current_tv));
        assertEquals("135.7", text(a, R.id.cal_num_tv));
        assertEquals("25:00", text(a, R.id.average_num_tv));

        // The strip always has seven children, one for each column from Sunday to Saturday.
        ViewGroup week = a.findViewById(R.id.calendar_view);
        assertEquals(7, week.getChildCount());
        Set<Integer> done = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            View dayView = week.getChildAt(i);
            if (dayView.findViewById(R.id.text_week_date).getVisibility() == View.GONE) {
                done.add(i);
                ImageView image = dayView.findViewById(R.id.image_week_day);
                assertEquals(R.drawable.ic_calendar_completed, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        // Only today's column and the other workout's column may be marked done.
        Set<Integer> expected = new HashSet<>();
        expected.add(column(System.currentTimeMillis()));
        expected.add(column(other));
        assertEquals(expected, done);
    }

    /**
     * Clicking the history row starts LWHistoryActivity, and the started intent is then used to
     * build that activity. Its list holds a calendar header and one week row, and that row's
     * workout list shows both workouts.
     */
    @Test
    public void seeAllOpensHistoryWithTheWeeksWorkouts() throws Exception {
        saveTwoWorkouts();
        Activity report = openReport();
        report.findViewById(R.id.ll_history).performClick();
        Intent started = shadowOf(report).getNextStartedActivity();
        assertEquals(LWHistoryActivity.class.getName(), started.getComponent().getClassName());

        Activity history = Robolectric.buildActivity(LWHistoryActivity.class, started).setup().get();
        settle();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Two items: the calendar header at position 0 and the row for this week at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(LWHistoryActivity.TYPE_CALENDAR, list.getAdapter().getItemViewType(0));
        assertEquals(LWHistoryActivity.TYPE_WORKOUT, list.getAdapter().getItemViewType(1));
        assertTrue(StartApp.texts(history).containsAll(java.util.Arrays.asList("2 workouts", "25:00", "135.7kcal")));
        assertEquals(2, ((ViewGroup) history.findViewById(R.id.ll_workout_list)).getChildCount());
    }

    /**
     * With no workouts, the history list still has two items, and the second one is the empty row.
     * Three workouts are then saved across two weeks, and each week becomes one row.
     */
    @Test
    public void historyHasOneRowPerWeekWhateverTheTimeOfDay() throws Exception {
        RecyclerView.Adapter<?> empty = ((RecyclerView) Robolectric.buildActivity(LWHistoryActivity.class).setup().get()
                .findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(2, empty.getItemCount());
        assertEquals(LWHistoryActivity.TYPE_EMPTY, empty.getItemViewType(1));

        Calendar c = Calendar.getInstance();
        // 8:00 on Sunday and 22:00 on Saturday are the two edges of one Sunday-first week, so both
        // fall into the January 7 to January 13 row.
        c.set(2024, Calendar.JANUARY, 7, 8, 0, 0); // Sunday morning
        saveWorkout(c.getTimeInMillis(), 500000, 0, 10, 55.5);
        c.set(2024, Calendar.JANUARY, 13, 22, 0, 0); // Saturday night, same week
        saveWorkout(c.getTimeInMillis(), 800000, 1, 12, 80.2);
        c.set(2024, Calendar.JANUARY, 3, 12, 0, 0); // the week before
        saveWorkout(c.getTimeInMillis(), 500000, 2, 10, 40);
        Activity history = Robolectric.buildActivity(LWHistoryActivity.class).setup().get();
        settle();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Three items: the header, the January 7 week and the week before.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("January 7, 2024 - January 13, 2024 2 workouts 25:00 135.7kcal", weekRow(list, 1));
        // The single earlier workout spans 500 000 + 100 000 ms, which is 10:00, and its 40 kcal
        // is shown without a decimal.
        assertEquals("December 31, 2023 - January 6, 2024 1 workout 10:00 40kcal", weekRow(list, 2));
    }

    /**
     * History rows of the plank challenge and the stopwatch show their names and kcal to one decimal.
     * A HIIT run is named as the library names the plan.
     */
    @Test
    public void historyRowsOfChallengeAndStopwatch() throws Exception {
        // Levels 7, 10 and 8 give the plank challenge, the stopwatch and a plan row. The kcal
        // values 4.56789 and 16.84 are shown as 4.6 and 16.8.
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        saveWorkout(today + HOUR, 60000, 7, 1, 4.56789);
        saveWorkout(today + 2 * HOUR, 60000, 10, 1, 16.84);
        saveWorkout(today + 3 * HOUR, 60000, 8, 1, 1);
        Activity history = Robolectric.buildActivity(LWHistoryActivity.class).setup().get();
        settle();
        assertTrue(StartApp.texts(history).toString(), StartApp.texts(history).containsAll(java.util.Arrays.asList(
                ctx.getString(R.string.td_plank_challenge), "4.6kcal", ctx.getString(R.string.tab_stopwatch), "16.8kcal",
                "Broad shoulders Intermediate")));
    }

    /** The texts of a week row as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static String weekRow(RecyclerView list, int position) {
        // The holder is created and bound by hand, so it does not depend on which rows the list
        // has laid out, and any position can be read.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;
        return ((TextView) row.findViewById(R.id.tv_date_range)).getText() + " " + ((TextView) row.findViewById(R.id.tv_workout_count)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_duration)).getText() + " " + ((TextView) row.findViewById(R.id.tv_calories)).getText();
    }

    /**
     * Two weights two days apart become two chart points in kg (70.0 and 68.5), with x values 2
     * apart. BMI is 68.5 / 1.70² = 68.5 / 2.89 = 23.7.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void weightCardShowsChartPointsAndBmi() throws Exception {
        saveTwoWeights();
        Activity a = openReport();
        ILineDataSet set = chart(a);
        assertEquals(2, set.getEntryCount());
        assertEquals(70.0f, set.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(68.5f, set.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(2f, set.getEntryForIndex(1).getX() - set.getEntryForIndex(0).getX(), 0f);
        assertEquals("68.5", text(a, R.id.tv_current_weight));
        assertEquals("kg", text(a, R.id.tv_weight_unit));
        assertEquals("170.0 cm", text(a, R.id.tv_height));
        assertEquals("23.7", text(a, R.id.tv_bmi_value));
        // the bubble's label is 14 dp (28 px here), the size that fits its bubble
        BMIViewNewStyle bmi = (BMIViewNewStyle) ((ViewGroup) a.findViewById(R.id.bmi_view_layout)).getChildAt(0);
        assertEquals(14 * a.getResources().getDisplayMetrics().density, bmi.getRulerValueTextSize(), 0.01f);
    }

    /**
     * The dialog opens with today's weight to two decimals. Entering 72 kg replaces today's
     * record, which is stored as 158.73 lb, and does not add a new one. BMI becomes 72 / 2.89 =
     * 24.9.
     */
    @Test
    public void editingWeightInBodyInfoDialogSavesTodaysWeight() throws Exception {
        saveTwoWeights();
        Activity a = openReport();
        Dialog d = editWeight(a);
        assertEquals("68.50", ((EditText) d.findViewById(R.id.weight_input)).getText().toString());
        next(d, "72");
        assertTrue(!d.isShowing());
        assertEquals(158.73, WeightDataStore.getWeightRecords(ctx).get(1).weight, 0.01);
        assertEquals(2, chart(a).getEntryCount());
        assertEquals(72.0f, chart(a).getEntryForIndex(1).getY(), 0.001f);
        assertEquals("72.0", text(a, R.id.tv_current_weight));
        assertEquals("24.9", text(a, R.id.tv_bmi_value));
    }

    @Test
    public void unitsConvertAndTheDialogsUnitSwitchRedrawsTheCard() throws Exception {
        // Weight unit 1 converts lb to kg and unit 0 leaves lb unchanged. Height unit 3 converts
        // cm to inches (170 cm = 66.93 in), and unit 2 leaves cm unchanged.
        assertEquals(70.0, UnitConverter.toWeightUnit(154.3236, 1), 0.001);
        assertEquals(154.3236, UnitConverter.fromWeightUnit(70, 1), 0.001);
        assertEquals(151.0166, UnitConverter.toWeightUnit(151.0166, 0), 0);
        assertEquals(66.93, UnitConverter.toHeightUnit(170, 3), 0.001);
        assertEquals(170, UnitConverter.toHeightUnit(170, 2), 0);
        // 66.93 in splits into 5 ft and 6.93 in, shown as 6.9.
        ResultPair<Integer, Double> ftIn = UnitConverter.splitFeetInches(66.93);
        assertEquals(5, (int) ftIn.first);
        assertEquals(6.9, ftIn.second, 0.001);
        ftIn = UnitConverter.splitFeetInches(71.97); // rounds up to a whole 6 ft
        assertEquals(6, (int) ftIn.first);
        assertEquals(0.0, ftIn.second, 0.001);
        // 5 ft 7 in is 67 in, and 67 × 2.54 = 170.18 cm.
        assertEquals(170.18, UnitConverter.feetInchesToCm(5, 7), 0.001);

        saveTwoWeights();
        Activity a = openReport();
        Dialog d = editWeight(a);
        // The right button switches the dialog to lb and ft/in. The dialog shows today's stored
        // 151.0166 lb to two decimals, and the card and chart redraw in lb. BMI stays 23.7 because
        // it does not depend on the unit.
        d.findViewById(R.id.right_unit_button).performClick();
        settle();
        assertEquals("151.02", ((EditText) d.findViewById(R.id.weight_input)).getText().toString());
        assertEquals("5", ((EditText) d.findViewById(R.id.height_ft_input)).getText().toString());
        assertEquals("151.0", text(a, R.id.tv_current_weight));
        assertEquals("lb", text(a, R.id.tv_weight_unit));
        assertEquals("5 ft 6.9 in", text(a, R.id.tv_height));
        assertEquals(154.32f, chart(a).getEntryForIndex(0).getY(), 0.001f);
        assertEquals("23.7", text(a, R.id.tv_bmi_value));

        d.findViewById(R.id.left_unit_button).performClick(); // back to metric: no rounding drift
        settle();
        assertEquals("68.50", ((EditText) d.findViewById(R.id.weight_input)).getText().toString());
        assertEquals("170.0", ((EditText) d.findViewById(R.id.height_cm_input)).getText().toString());
        assertEquals("170.0 cm", text(a, R.id.tv_height));
    }

    /**
     * Weights of 10 and 1000 and an empty entry are each refused with the invalid weight toast,
     * and the dialog stays open. A 500 cm height is refused even when the weight is valid.
     */
    @Test
    public void outOfRangeWeightOrHeightIsRefused() throws Exception {
        saveTwoWeights();
        Activity a = openReport();
        Dialog d = editWeight(a);
        // The stored weight string is captured first, so the test can later prove that no refused
        // entry wrote anything.
        String saved = PrefsStore.getThirtyDayFitString(ctx, "data_weight", "");
        for (String weight : new String[]{"10", "1000", ""}) {
            ShadowToast.reset();
            next(d, weight);
            // The entered weight serves as the assertion message, so a failure names the input
            // that slipped through.
            assertEquals(weight, ctx.getString(R.string.invalid_weight), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        ((EditText) d.findViewById(R.id.height_cm_input)).setText("500");
        ShadowToast.reset();
        next(d, "70");
        assertEquals(ctx.getString(R.string.invalid_height), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, PrefsStore.getThirtyDayFitString(ctx, "data_weight", ""));
        assertEquals("68.5", text(a, R.id.tv_current_weight));

        ((EditText) d.findViewById(R.id.height_cm_input)).setText("170");
        next(d, "20"); // 44.09 lb, the lowest weight taken
        assertTrue(!d.isShowing());
        assertEquals("20.0", text(a, R.id.tv_current_weight));
    }
}
