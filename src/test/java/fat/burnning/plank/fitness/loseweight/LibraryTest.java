/*
 * Robolectric tests of the home screen's library tab, opened as tab 2 through CURRENT_TAB_PARMS.
 * They cover the rows' titles and subtitles, the screen and ExerciseParams each row opens, and the
 * HIIT route from level list to intro to a running workout. They also cover the new-entry dot
 * badges, which are kept in preferences. Helpers lay the list out tall enough to bind every row,
 * wait out the tab's one-second tap guard before each tap, and drain the started-activity queue,
 * keeping only the last HIIT screen. Each opened intent is then built into its own activity to
 * check what that activity received.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.WorkoutVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.promo.PrefsStore;
import app.promo.ViewUtils;
import app.workout.CountdownTimer;
import exercise.ExerciseParams;
import fat.burnning.plank.fitness.loseweight.activity.HiitActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.HiitListActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;

/** The library tab, its entries, the HIIT list and plan intros, the new-entry badges. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LibraryTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private LWIndexActivity libraryTab() {
        // Starts home on the library tab and idles, so the list's rows are in place before any
        // lookup.
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class,
                new Intent(ctx, LWIndexActivity.class).putExtra(LWIndexActivity.CURRENT_TAB_PARMS, 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    /** The row at the position, laid out on a tall screen so every row is bound. */
    private static View row(RecyclerView list, int position) {
        // An exact 720 × 8000 area holds all nine rows, so every position has a bound view holder;
        // rows left outside the layout would give null here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row after the tab's one-second guard has passed. */
    private static Intent tap(LWIndexActivity index, RecyclerView list, int position) throws InterruptedException {
        // 1100 ms is 100 ms over the one-second guard. This is real time, so each tap costs over a
        // second of test time.
        Thread.sleep(1100);
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return opened(index);
    }

    /** The library screen the tab started last (the tab may also start the voice set-up screen on its own). */
    private static Intent opened(LWIndexActivity index) {
        Intent found = null;
        // Drains every started intent in order and keeps the last one whose class is under
        // .activity.Hiit. Returns null when no such screen was started, which the quick-tap check
        // relies on.
        for (Intent next; (next = shadowOf(index).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().contains(".activity.Hiit")) {
                found = next;
            }
        }
        return found;
    }

    private static HiitActionIntroActivity intro(Intent intent) {
        // Checking the class before building gives a clear failure when a row opens some other
        // screen.
        assertEquals(HiitActionIntroActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HiitActionIntroActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int exercises(HiitActionIntroActivity intro) {
        // The count of rows in the intro's list, used as its number of exercises.
        return ((RecyclerView) intro.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void hiitPlanOpensFromTheTabAndStarts() throws Exception {
        LWIndexActivity index = libraryTab();
        RecyclerView list = index.findViewById(R.id.recyclerView);
        // each entry shows its name over its own detail; HIIT's plans are named after their data (broad_shoulde_lev*)
        assertEquals("Sleepy stretch", text(row(list, 2).findViewById(R.id.tv_title)));
        assertEquals(ctx.getString(R.string.td_sleepy_stretch_text), text(row(list, 2).findViewById(R.id.tv_subtitle)));
        assertEquals("Broad shoulders", text(row(list, 4).findViewById(R.id.tv_title)));
        assertEquals("Train any time", text(row(list, 4).findViewById(R.id.tv_subtitle)));
        Intent hiit = tap(index, list, 4);
        assertEquals(HiitListActivity.class.getName(), hiit.getComponent().getClassName());

        HiitListActivity plans = Robolectric.buildActivity(HiitListActivity.class, hiit).setup().get();
        ListView levels = plans.findViewById(R.id.lv_difficulty);
        // The HIIT list offers three levels. Clicking position 1 opens plan 8 at level 1.
        assertEquals(3, levels.getAdapter().getCount());
        levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 1);
        Intent open = shadowOf(plans).getNextStartedActivity();
        ExerciseParams params = (ExerciseParams) open.getSerializableExtra("params");
        assertEquals(8, params.id);
        assertEquals(1, params.level);

        HiitActionIntroActivity intro = intro(open);
        assertEquals("Broad shoulders", text(intro.findViewById(R.id.tv_title)));
        assertTrue(exercises(intro) > 0);
        // Start passes the plan as workout_data, with one entry per intro row, and records 8 as
        // the current level.
        intro.findViewById(R.id.btn_start).performClick();
        Intent run = shadowOf(intro).getNextStartedActivity();
        assertEquals(LWDoActionActivity.class.getName(), run.getComponent().getClassName());
        WorkoutVo workout = (WorkoutVo) run.getSerializableExtra("workout_data");
        assertEquals(exercises(intro), workout.getDataList().size());
        assertEquals(8, ViewUtils.getCurrentLevel(ctx));
        // Building the workout screen must not finish it at once.
        LWDoActionActivity running = Robolectric.buildActivity(LWDoActionActivity.class, run).setup().get();
        assertFalse(running.isFinishing());
        // Stops the shared timer singleton, so its countdown does not carry into later tests.
        CountdownTimer.getInstance().stop();
    }

    @Test
    public void eachOtherEntryOpensItsPlanIntro() throws Exception {
        // at home (11, 12) and pain relief (4, 5) open their plan's intro directly, each with its exercises
        LWIndexActivity index = libraryTab();
        RecyclerView list = index.findViewById(R.id.recyclerView);
        // Nine rows in all. Each pair below is a row position and the plan id its intro must
        // receive.
        assertEquals(9, list.getAdapter().getItemCount());
        int[][] entries = {{1, 11}, {2, 12}, {6, 4}, {7, 5}};
        for (int[] entry : entries) {
            // tap waits out the guard first, so the rows can be tapped one after another in this
            // loop.
            Intent open = tap(index, list, entry[0]);
            assertEquals(entry[1], ((ExerciseParams) open.getSerializableExtra("params")).id);
            assertTrue("plan " + entry[1], exercises(intro(open)) > 0);
        }
    }

    @Test
    public void badgeClearsAfterATapAndQuickTapsAreIgnored() throws Exception {
        LWIndexActivity index = libraryTab();
        RecyclerView list = index.findViewById(R.id.recyclerView);
        // Row 6 starts with its badge visible. Tapping it stores false under SHOW_LIBRARY_DOT4,
        // which is read with true as the default, and hides the dot.
        assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.iv_dot).getVisibility());
        assertNotNull(tap(index, list, 6));
        assertFalse(PrefsStore.getBoolean(ctx, "SHOW_LIBRARY_DOT4", true));
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.iv_dot).getVisibility());
        // a second entry tapped within the second does nothing and keeps its badge
        row(list, 7).performClick();
        assertNull(opened(index));
        assertEquals(View.VISIBLE, row(list, 7).findViewById(R.id.iv_dot).getVisibility());
        // a fresh tab still shows the cleared badge as gone
        RecyclerView again = libraryTab().findViewById(R.id.recyclerView);
        assertEquals(View.GONE, row(again, 6).findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.VISIBLE, row(again, 4).findViewById(R.id.iv_dot).getVisibility());
    }
}
