/*
 * Robolectric tests that walk the app's plan-day workout from the home card to the result page,
 * then check the rules of each step. Every activity is built through start or track, so tearDown
 * can destroy whatever a test leaves open. The workout is moved on by posting EventBus events
 * (ReadyFinishEvent, ActionEvent, StartExerciseEvent, TimerEvent) rather than by waiting, and
 * startDay silences the shared CountdownTimer so those events are the only progress the run sees.
 * page() finds the fragment now showing, and most assertions follow which page that is. Speech is
 * captured by swapping in a recording TTS provider, and tearDown puts back the provider setUp
 * saved.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.cylalor.workoutprocesslib.view.ProgressLayout;

import app.data.Workout;
import app.data.weight.WeightDataStore;
import app.guide.LikeActionFragment;
import app.guide.ReadyFragment;
import app.guide.RestFragment;
import app.promo.ViewUtils;
import app.workout.CountdownTimer;
import app.workout.WorkoutPrefs;
import app.workout3.WorkoutDbUtils;
import callback.NameListener;
import event.ActionEvent;
import event.TimerEvent;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWHistoryActivity;
import fat.burnning.plank.fitness.loseweight.activity.QuitReasonActivity;
import tts.provider.TtsManager;
import tts.provider.TtsProvider;

/**
 * A plan day from the home card through the intro, the workout pages and the result page, then the rules the
 * run rests on. The workout's 1 s ticks come from the test (each simulated second posts the TimerEvent the app's
 * CountdownTimer would post, then lets the main looper run one second), so every count is exact.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutFlowTest {
    /**
     * Holds every controller built by track, in creation order; tearDown walks it backwards, and
     * close removes an entry so the same activity is not torn down twice.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Filled only by the provider recordSpeech installs, with trimmed, non-blank texts in the
     * order spoken; tests clear it between phases so each assertion sees only the speech since the
     * last clear.
     */
    private final List<String> spoken = new ArrayList<>();
    /**
     * The provider in place before the test, kept so tearDown can restore it after recordSpeech
     * has replaced it.
     */
    private TtsProvider engine;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Read before any test body runs, so it is the app's own provider and not the recording
        // one.
        engine = TtsManager.INSTANCE.getProvider();
    }

    @After
    public void tearDown() {
        // Works newest-first, so an activity started from another is torn down before the one that
        // opened it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // A failure here is caught so the loop still reaches every remaining controller.
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        // Without this, the recording provider and its reference to spoken would carry into the
        // next test.
        TtsManager.INSTANCE.setProvider(engine);
    }

    @Test
    public void wholeDayFromHomeCardToResultPage() throws Exception {
        // The launcher intent from StartApp is retargeted to LWIndexActivity, and setup() takes
        // the activity through create, start and resume.
        ActivityController<LWIndexActivity> homeController = track(Robolectric.buildActivity(LWIndexActivity.class,
                StartApp.launcherIntent(context).setClass(context, LWIndexActivity.class)).setup());
        LWIndexActivity home = homeController.get();
        // Work posted during setup runs first, so the pager's cards exist before dayCard searches
        // them.
        idle();
        View dayOne = dayCard(home, "Day 1");
        TextView go = dayOne.findViewById(R.id.btn_start);
        assertEquals("GO", go.getText().toString());
        go.performClick();
        // Home is paused and stopped as leaving it would do; it is restarted at the end of the
        // test to check that its card has changed.
        homeController.pause().stop();

        // getNextStartedActivity returns the intent the GO click fired, and start checks that it
        // targets the intro before building it.
        LWActionIntroActivity intro = start(shadowOf(home).getNextStartedActivity(), LWActionIntroActivity.class);
        RecyclerView rows = intro.findViewById(R.id.rv_action_list);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(StartApp.texts(intro).toString(), StartApp.texts(intro).contains("Plank"));
        intro.findViewById(R.id.btn_start).performClick();

        LWDoActionActivity run = start(shadowOf(intro).getNextStartedActivity(), LWDoActionActivity.class);
        assertEquals(6, run.workout.actionListVos.size());
        assertTrue(page(run) instanceof ReadyFragment);
        // Skipping the Ready page goes straight to the first exercise page.
        page(run).getView().findViewById(R.id.skip).performClick();
        idle();
        // Each of the six exercises is ended with its button; all but the last are followed by a
        // rest page that is skipped, and after the sixth the run finishes instead of resting.
        for (int action = 0; action < 6; action++) {
            assertTrue(page(run) instanceof LikeActionFragment);
            assertEquals(action, run.workout.getIndex());
            page(run).getView().findViewById(R.id.btn_replay).performClick();   // the "next exercise" button
            idle();
            if (action < 5) {
                assertTrue(page(run) instanceof RestFragment);
                page(run).getView().findViewById(R.id.skip_button).performClick();
                idle();
            }
        }
        assertTrue(run.isFinishing());

        // The record is zero-based, so the card labelled Day 1 of the first level is stored as
        // level 0, day 0.
        Workout record = WorkoutDbUtils.getLatestRecord(context);
        assertNotNull(record);
        assertEquals(0, record.getLevel());
        assertEquals(0, record.getDay());
        assertEquals(6, record.getCurrentExercise());
        assertEquals(6, record.getTotalExercise());
        // Progress is keyed "level-day", and here 6 of 6 exercises done gives 100.
        assertEquals(100, ViewUtils.getProgressMap(context).get("0-0").progress);

        // A finishing run has started the result page, and that intent is picked up here.
        Intent toResult = shadowOf(run).getNextStartedActivity();
        assertEquals(ExerciseResultNewActivity.class.getName(), toResult.getComponent().getClassName());
        ExerciseResultNewActivity result = start(toResult, ExerciseResultNewActivity.class);
        RecyclerView items = result.findViewById(R.id.rv_result_items);
        assertEquals(8, items.getAdapter().getItemCount());
        // Shows the 6 exercises the record holds.
        assertEquals("6", ((TextView) result.findViewById(R.id.count_view)).getText().toString());
        ((EditText) result.findViewById(R.id.et_weight)).setText("150");   // the weight section: lbs, then the next card
        // The tap saves the typed value; the weight store then holds exactly 150, so no unit
        // conversion happens on the way in.
        result.findViewById(R.id.layout_next_card).performClick();
        assertEquals(150, WeightDataStore.getLatestWeight(context), 1e-9);
        assertEquals(LWHistoryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.finish();

        // Restarting and resuming home rebinds its cards, so Day 1 now reads "Finished" and shows
        // its status icon.
        homeController.restart().resume();
        idle();
        TextView done = dayCard(home, "Day 1").findViewById(R.id.btn_start);
        assertEquals("Finished", done.getText().toString());
        assertEquals(View.VISIBLE, dayCard(home, "Day 1").findViewById(R.id.iv_status).getVisibility());
    }

    /** Timed holds run 3-2-1 then one tick a second and end on the tick after their time; rep exercises take 4 ticks a
     * rep and end when the count passes the target. Each books its ticks, and calories are kaluli x ticks. */
    @Test
    public void timedAndRepExercisesEndOnTheirOwnAndBookCalories() throws Exception {
        LWDoActionActivity run = startDay(0, 0);
        page(run).getView().findViewById(R.id.skip).performClick();   // skipping Ready arms the 3-2-1
        idle();

        LikeActionFragment plank = (LikeActionFragment) page(run);   // Plank, 20 s, 0.15 kcal per tick
        assertEquals("Plank", ((TextView) plank.getView().findViewById(R.id.tv_title)).getText().toString());
        // Worked count: 3 countdown ticks plus the 20 s hold makes 23 ticks, so after 22 the Plank
        // page is still showing and the 23rd moves to rest.
        seconds(22);
        assertTrue(page(run) == plank);
        seconds(1);
        assertTrue(page(run) instanceof RestFragment);
        // The 21 booked ticks are the 20 s hold plus the ending tick; 21 x 0.15 gives 3.15 kcal.
        assertEquals(21, run.workout.getReps());
        assertEquals(3.15, run.workout.getCalories(), 1e-9);

        // Each StartExerciseEvent leaves the rest page for the next exercise and each ActionEvent
        // ends that exercise, so three pairs step through indices 1 to 3 and the last event opens
        // index 4.
        for (int skip = 0; skip < 3; skip++) {   // on to Crunches x 8 (index 4)
            EventBus.getDefault().post(new event.StartExerciseEvent());
            EventBus.getDefault().post(new ActionEvent());
        }
        EventBus.getDefault().post(new event.StartExerciseEvent());
        idle();
        assertEquals(4, run.workout.getIndex());
        assertFalse(run.workout.isSecondsBased());
        LikeActionFragment crunches = (LikeActionFragment) page(run);
        assertEquals("x 8", ((TextView) crunches.getView().findViewById(R.id.tv_reps)).getText().toString());
        // 8 reps at 4 ticks each is 32 ticks, so the page holds through 32 and ends on the 33rd,
        // when the count passes the target.
        seconds(32);
        assertTrue(page(run) == crunches);
        seconds(1);
        assertTrue(page(run) instanceof RestFragment);
        // Ticks add up across exercises: 21 from Plank plus 33 from Crunches; 6.6 kcal over 33
        // ticks is 0.2 a tick.
        assertEquals(21 + 33, run.workout.getReps());
        assertEquals(3.15 + 6.6, run.workout.getCalories(), 1e-9);
    }

    /** Pause and the info icon put the info page over the exercise; back resumes that exercise and its clock. */
    @Test
    public void pauseAndInfoResumeTheSameExercise() throws Exception {
        LWDoActionActivity run = startDay(0, 0);
        page(run).getView().findViewById(R.id.skip).performClick();
        idle();
        Fragment plank = page(run);
        seconds(8);   // 3-2-1, then 5 s of the 20 s hold
        TextView left = plank.getView().findViewById(R.id.tv_remaining);
        // The remaining-time text is captured while the clock is running, so it can be compared
        // after each round trip.
        String before = left.getText().toString();
        // Both buttons are expected to put the same info page over the exercise, and back is
        // expected to bring back the same fragment instance.
        for (int button : new int[]{R.id.btn_skip, R.id.iv_skip}) {   // pause, info
            plank.getView().findViewById(button).performClick();
            idle();
            assertTrue(page(run) instanceof app.guide.QuitVideoAdFragment);
            run.onBackPressed();
            idle();
            assertTrue(page(run) == plank);
            // The text must match exactly, so neither opening nor closing the page may reset or
            // step the clock.
            assertEquals(before, left.getText().toString());
        }
        seconds(1);
        // One more tick must lower the remaining time by exactly one; double-quote marks are
        // stripped so both texts parse as integers.
        assertEquals(Integer.parseInt(before.replace("\"", "")) - 1, Integer.parseInt(left.getText().toString().replace("\"", "")));
    }

    /** After a My training plan the result header names that plan with its kcal to one decimal, and Next
     * opens that plan. */
    @Test
    public void resultPageAfterAMyTrainingPlan() throws Exception {
        // The returned entry's trailing id identifies the new "Lunch" plan and is used as the day
        // below.
        int plan = app.promo.TrainingPlanStore.parseTrailingId(app.promo.TrainingPlanStore.addPlanEntry(context, "Lunch"));
        // Plan index 6 with the new plan's id as the day selects the My training plan for the
        // result page.
        ViewUtils.setCurrentPlan(context, 6);
        ViewUtils.setCurrentDay(context, plan);
        long now = System.currentTimeMillis();
        // The calories field here is 12.345, which the header must show to one decimal as 12.3.
        WorkoutDbUtils.saveWorkout(context, new Workout(now, now, 60000, 0, 6, 6, plan, 3, 3, 3, 12.345, 100));
        // The intent carries no extras, so the header can only come from the prefs and the record
        // set above.
        ExerciseResultNewActivity result = start(new Intent(context, ExerciseResultNewActivity.class), ExerciseResultNewActivity.class);
        assertEquals(context.getString(R.string.td_my_training) + " Lunch", ((TextView) result.findViewById(R.id.title_text)).getText().toString());
        assertEquals("12.3", ((TextView) result.findViewById(R.id.calories_text)).getText().toString());
        ((RecyclerView) result.findViewById(R.id.rv_result_items)).findViewHolderForAdapterPosition(4).itemView.performClick();
        // The started intent carries the plan under the "data" extra as a serialized
        // CustomExercise.
        assertEquals("Lunch", ((app.data.CustomExercise) shadowOf(result).getNextStartedActivity().getSerializableExtra("data")).name);
    }

    /** The rest page's +20 s adds to what is left and to the total each time; the button stays, a warning shows after
     * the third use, and a new run starts the count again. */
    @Test
    public void restPagePlusTwentySeconds() throws Exception {
        LWDoActionActivity run = startDay(0, 0);
        // Ready and Plank are ended by events rather than ticks, so the run lands on the 20 s rest
        // at once.
        EventBus.getDefault().post(new event.ReadyFinishEvent());
        EventBus.getDefault().post(new ActionEvent());
        idle();
        RestFragment rest = (RestFragment) page(run);   // after Plank 20 s: 20 s rest
        View plus = rest.getView().findViewById(R.id.extra_time_button);
        // The first three taps each add time and leave the button visible, with no toast yet; the
        // fourth tap brings the warning.
        for (int tap = 1; tap <= 3; tap++) {
            plus.performClick();
            assertEquals(View.VISIBLE, plus.getVisibility());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        plus.performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The tap count lives in WorkoutPrefs, not in the fragment, which is why a new run must
        // clear it.
        assertEquals(4, WorkoutPrefs.getRestTimeCount(context));

        // Worked count: 20 s of rest plus 4 x 20 s added is 100 s, so after 99 ticks the rest page
        // is still showing and the 100th tick starts the next exercise.
        seconds(20 + 4 * 20 - 1);
        assertTrue(page(run) == rest);
        seconds(1);
        assertTrue(page(run) instanceof LikeActionFragment);
        // All 100 rest seconds, the added 80 included, are booked as extra reps.
        assertEquals(100, run.workout.getExtraReps());

        close(run);
        // Starting another day resets the stored tap count to 0.
        startDay(0, 1);
        assertEquals(0, WorkoutPrefs.getRestTimeCount(context));
    }

    /** Back on an exercise asks why; Continue goes on, Quit ends the run keeping the day's progress and no record, and
     * the day then resumes where it stopped. */
    @Test
    public void quitKeepsTheDayProgress() throws Exception {
        LWDoActionActivity run = startDay(0, 0);
        EventBus.getDefault().post(new event.ReadyFinishEvent());
        // Ending exercises 0 and 1 with events, each followed by a StartExerciseEvent, leaves the
        // run on index 2.
        for (int done = 0; done < 2; done++) {
            EventBus.getDefault().post(new ActionEvent());
            EventBus.getDefault().post(new event.StartExerciseEvent());
        }
        idle();
        assertEquals(2, run.workout.getIndex());
        // Progress is saved while the run goes on: 2 of 6 done gives 33, since 2/6 is 33.3 and
        // only the whole part is kept.
        assertEquals(33, ViewUtils.getProgressMap(context).get("0-0").progress);

        ProgressLayout ring = page(run).getView().findViewById(R.id.progress_layout);
        assertTrue(ring.isRunning());
        // Back pauses the exercise ring and opens QuitReasonActivity in place of leaving.
        run.onBackPressed();
        assertFalse(ring.isRunning());
        Intent ask = shadowOf(run).getNextStartedActivity();
        assertEquals(QuitReasonActivity.class.getName(), ask.getComponent().getClassName());
        QuitReasonActivity reason = start(ask, QuitReasonActivity.class);
        reason.findViewById(R.id.btn_continue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        // Robolectric does not hand results back on its own, so the Continue result is delivered
        // to the run by hand, and the ring must start again.
        shadowOf(run).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(ring.isRunning());
        assertFalse(run.isFinishing());

        run.onBackPressed();
        reason = start(shadowOf(run).getNextStartedActivity(), QuitReasonActivity.class);
        // Quit, unlike Continue, ends the run without starting a result page.
        reason.findViewById(R.id.btn_quit).performClick();
        idle();
        assertTrue(run.isFinishing());
        assertNull(shadowOf(run).getNextStartedActivity());
        // A quit run saves no workout record.
        assertTrue(WorkoutDbUtils.getWorkouts(context, true).isEmpty());
        // The 33 saved mid-run stays as it was.
        assertEquals(33, ViewUtils.getProgressMap(context).get("0-0").progress);

        close(run);
        // A new run of the same day picks up at the exercise where the quit happened.
        LWDoActionActivity again = startDay(0, 0);
        assertEquals(2, again.workout.getIndex());
    }

    /** The exercise page speaks 3-2-1 before a hold, then its length and name; holds up to 20 s count down their last
     * 5 seconds, longer ones say "20 seconds" and count the last 10; the rest page says "have a rest"; a rep exercise
     * counts its reps. */
    @Test
    public void voicePrompts() throws Exception {
        // Installed before the run starts, so every prompt from the first page on is captured.
        recordSpeech();
        LWDoActionActivity run = startDay(0, 0);
        page(run).getView().findViewById(R.id.skip).performClick();
        idle();
        // Two ticks yield all three countdown numbers, so "3" is already spoken when the skip arms
        // the countdown.
        seconds(2);
        assertEquals(Arrays.asList("3", "2", "1"), onlyNumbers(spoken));
        spoken.clear();
        // Over the 20 s hold the page is expected to announce the length and name, then count down
        // 5 to 1.
        seconds(20);   // Plank 20 s
        assertTrue(spoken.toString(), spoken.containsAll(Arrays.asList("20", context.getString(R.string.td_seconds), "Plank")));
        assertEquals(Arrays.asList("20", "5", "4", "3", "2", "1"), onlyNumbers(spoken));
        spoken.clear();
        // The ending tick brings the rest page, and its prompt must be the only thing spoken.
        seconds(1);
        assertTrue(page(run) instanceof RestFragment);
        assertEquals(Arrays.asList(context.getString(R.string.td_have_a_rest)), spoken);

        for (int skip = 0; skip < 3; skip++) {   // on to Crunches x 8
            EventBus.getDefault().post(new event.StartExerciseEvent());
            EventBus.getDefault().post(new ActionEvent());
        }
        EventBus.getDefault().post(new event.StartExerciseEvent());
        idle();
        spoken.clear();
        // 33 ticks cover all 8 reps at 4 ticks each, and each rep is spoken once as its number.
        seconds(33);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), onlyNumbers(spoken));

        close(run);
        spoken.clear();
        // Level 1 day 0 opens with a 30 s Plank, long enough for the "20 seconds" mark and a
        // 10-second countdown.
        run = startDay(1, 0);   // Plank 30 s
        page(run).getView().findViewById(R.id.skip).performClick();
        idle();
        seconds(2);
        // Speech from the countdown ticks is dropped so only the hold's prompts are compared.
        spoken.clear();
        // The 31st tick ends the hold; only the numbers are kept from what was spoken.
        seconds(31);
        assertEquals(Arrays.asList("30", "20", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), onlyNumbers(spoken));
    }

    /** The day's intro reads "Day 3"; its Replace lists a reps exercise as reps and puts the pick in the day. */
    @Test
    public void dayIntroTitleAndReplaceList() {
        ViewUtils.setCurrentPlan(context, 0);
        // The day is zero-based, so 2 is the day the title reads as "Day 3".
        ViewUtils.setCurrentDay(context, 2);
        LWActionIntroActivity intro = start(new Intent(context, LWActionIntroActivity.class)
                .putExtra(LWActionIntroActivity.EXTRA_NAME, "3"), LWActionIntroActivity.class);
        assertEquals("Day 3", ((TextView) intro.findViewById(R.id.tv_day_title)).getText().toString());
        // The pick list shows the replacement's count as "x 24", while the day list below shows it
        // as "x24", without the space.
        assertEquals("x 24", replaceFirstRowWithPlankJacks(intro, R.id.rv_action_list, "DialogExerciseInfoB"));   // Plank 24 s
        assertEquals("Plank Jacks", rowText(intro, R.id.rv_action_list, R.id.tv_action_name));
        assertEquals("x24", rowText(intro, R.id.rv_action_list, R.id.tv_action_num));
    }

    /** On home style B the exercise panel's Replace replaces, as on the day's intro, and on the selected day. */
    @Test
    public void homeStyleBPanelReplaces() {
        app.promo.PrefsStore.saveString(context, "test_home_plan_ui", "B");
        LWIndexActivity home = start(new Intent(context, LWIndexActivity.class), LWIndexActivity.class);
        // Adapter position 2 of the day list is Day 3; the list is laid out first so that row's
        // holder exists.
        laidOut(home, R.id.rv_day_list).findViewHolderForAdapterPosition(2).itemView.performClick();   // Day 3
        idle();
        // Home style B's panel uses the tag "DialogExerciseInfo", not the "DialogExerciseInfoB"
        // used by the intro.
        replaceFirstRowWithPlankJacks(home, R.id.rv_home_plan_list, "DialogExerciseInfo");
        assertEquals("Day 3", ((TextView) home.findViewById(R.id.tv_home_day)).getText().toString());
        assertEquals("Plank Jacks", rowText(home, R.id.rv_home_plan_list, R.id.tv_action_name));
        // Reloading day 2's plan shows that the swap was saved to the plan itself, not just to the
        // list on screen.
        assertEquals("Plank Jacks", app.workout3.WorkoutLoader.instance.getExerciseVo(
                app.workout3.WorkoutPlanUtils.loadPlan(context, ViewUtils.getPlanIndex(context), 2).get(0).actionId).name);
    }

    /** Taps the list's first row, then the info panel's Replace, and picks Plank Jacks; gives the count the pick showed. */
    private static String replaceFirstRowWithPlankJacks(FragmentActivity activity, int listId, String panelTag) {
        // The first row of the list is tapped to open the info panel, which is then found by its
        // fragment tag.
        laidOut(activity, listId).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // btn_two is the panel's Replace button, and it opens a dialog with the exercises to pick
        // from.
        activity.getSupportFragmentManager().findFragmentByTag(panelTag).getView().findViewById(R.id.btn_two).performClick();
        idle();
        // The pick list is found by searching the latest dialog's view tree, because it is reached
        // through the dialog's window.
        android.widget.ListView list = listIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so the title and
            // time can be read for every position, not just the visible ones.
            View row = list.getAdapter().getView(i, null, list);
            if ("Plank Jacks".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                list.performItemClick(row, i, i);
                idle();
                // The count is read from the row built for the match, so it is the text the pick
                // list showed for Plank Jacks.
                return ((TextView) row.findViewById(R.id.time)).getText().toString();
            }
        }
        // Reached only when the pick list offers no Plank Jacks.
        throw new AssertionError("no Plank Jacks to pick");
    }

    /**
     * Searches depth-first and returns the first ListView found, or null if the tree has none.
     */
    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        // A view that is not a ViewGroup fails the loop condition at once, so leaf views end the
        // search there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * A RecyclerView creates view holders only on layout, so findViewHolderForAdapterPosition
     * would return null without this.
     */
    private static RecyclerView laidOut(Activity activity, int listId) {
        RecyclerView rows = activity.findViewById(listId);
        rows.measure(0, 0);
        // The fixed 720 x 4000 area is tall enough that the rows the tests use, up to position 4,
        // get bound.
        rows.layout(0, 0, 720, 4000);
        return rows;
    }

    private static String rowText(Activity activity, int listId, int textId) {
        // Reads from the first row only, the one the replace helper changes.
        TextView text = laidOut(activity, listId).findViewHolderForAdapterPosition(0).itemView.findViewById(textId);
        return text.getText().toString();
    }

    // ---- helpers ----

    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        // Registers the controller for tearDown and returns it, so a call can be chained around
        // buildActivity.
        controllers.add(controller);
        return controller;
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        assertNotNull(intent);
        // A wrong target fails here with both class names shown, rather than later as a failed
        // cast.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = track(Robolectric.buildActivity(cls, intent).setup()).get();
        // Lets posted startup work run, so the activity's first page is showing when it is
        // returned.
        idle();
        return activity;
    }

    private void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // The loop returns right after the removal, so the for-each never goes on over a
                // list that has changed; an activity that is not tracked is left alone.
                controller.pause().stop().destroy();
                controllers.remove(controller);
                return;
            }
        }
    }

    /** A plan day's workout as LWActionIntroActivity's Start opens it; the test drives the 1 s ticks. */
    private LWDoActionActivity startDay(int level, int day) {
        // The plan and day are set before the activity is created, since the intent carries no
        // extras and the day is read from this stored state.
        ViewUtils.setCurrentPlan(context, level);
        ViewUtils.setCurrentDay(context, day);
        LWDoActionActivity run = start(new Intent(context, LWDoActionActivity.class), LWDoActionActivity.class);
        // The shared timer is disabled and stopped after creation, so the only ticks the run sees
        // are the ones seconds() posts.
        CountdownTimer.getInstance().disable();
        CountdownTimer.getInstance().stop();
        return run;
    }

    /** n seconds of the workout clock: the tick the app's timer posts, then a second of the main looper. */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // The first TimerEvent argument counts up from 1 within each call.
            EventBus.getDefault().post(new TimerEvent(i + 1, 0));
            // Advancing the looper a full second also runs delayed work, such as the recording
            // provider's done callbacks 300 ms after each prompt.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void idle() {
        // Runs only what is due now and does not move the clock, so it never counts as a workout
        // second.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(FragmentActivity activity) {
        // Returns the first visible fragment in the manager's order; null means no page is
        // showing, which fails any instanceof check.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The home pager's card whose day label reads label. */
    private static View dayCard(Activity home, String label) {
        ViewGroup pager = home.findViewById(R.id.main_viewpager);
        // Only cards the pager has already created as children are searched, and labels are
        // trimmed before they are compared.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView day = pager.getChildAt(i).findViewById(R.id.tv_day);
            if (day != null && label.equals(day.getText().toString().trim())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + label);
    }

    private void recordSpeech() {
        // The provider stands in for real speech: it always reports itself available and never
        // speaking, and it agrees to speak any non-null text.
        TtsManager.INSTANCE.setProvider(new TtsProvider() {
            private final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void speak(Context c, final String text, boolean immediate, final NameListener listener, boolean force) {
                // Blank texts are not recorded, so spoken holds only words a listener would hear.
                if (text.trim().length() > 0) {
                    spoken.add(text.trim());
                }
                if (listener != null) {
                    // The listener is told the text is done 300 ms later on the main looper, so
                    // prompts that chain on it go on only as the test advances time.
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDone(text);
                        }
                    }, 300);
                }
            }

            @Override
            public void stop(Context c) {
            }

            @Override
            public boolean isSpeaking(Context c) {
                return false;
            }

            @Override
            public boolean canSpeak(Context c, String text, boolean force) {
                return text != null;
            }
        });
    }

    private static List<String> onlyNumbers(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            // Keeps only all-digit texts, dropping words such as the exercise name and "seconds",
            // so count sequences can be compared exactly.
            if (text.matches("\\d+")) {
                out.add(text);
            }
        }
        return out;
    }
}
