/*
 * Robolectric tests that drive the custom training-plan screens by hand. They create plans by
 * picking exercises, reorder and save them under a name, start a workout from them, and copy,
 * rename and delete them, for both the default home layout and the one chosen when
 * "test_home_plan_ui" is "B". They also check that duplicate plan names are refused and how the
 * exercise count stepper behaves. Robolectric records started intents instead of launching them,
 * so each step reads the next intent and opens that screen itself. Every click is followed by
 * idling the main looper so that posted work runs before the next step. The plan list kept by
 * TrainingPlanStore is the shared state that the steps build up and that the assertions read back.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.ExerciseParcel;
import app.guide.HomeBFragment;
import app.promo.PrefsStore;
import app.promo.TrainingPlanStore;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.AllExerciseActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.AllExerciseBActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroBActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingDetailsActivity;

/**
 * The qualifiers fix the locale and a 360x720 dp xhdpi screen, so string and layout assertions do
 * not depend on the host machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w360dp-h720dp-xhdpi")
public class MyTrainingTest {
    /**
     * Tests write plan and preference data through this context, and a test's assertions rely on
     * the store holding only what that test added.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void idle() {
        // The main looper is paused under Robolectric, so dialogs, list updates and
        // started-activity records only appear after this drains the queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is ready for clicks.
        // The intent may be null, as when home is opened plainly.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static Intent next(Activity a) {
        // Pops the oldest started intent that has not been read yet, so two calls after one click
        // return different results. It returns null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void layout(View v) {
        // 720 px is the 360 dp screen width at xhdpi's factor of 2. The 4000 px height is tall
        // enough that rows 0 to 2 get view holders, where findViewHolderForAdapterPosition would
        // otherwise return null.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends one single-pointer event with the current uptime as both its down and event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // The clock moves 50 ms after each down or move event and 1000 ms after an up, so drag and
        // release handling that is timed or animated finishes before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_UP ? 1000 : 50));
    }

    /** The page of the home pager that shows card position. */
    private static View card(Activity home, int position) {
        // Pages are matched by their tag, not their child index, because a ViewPager's child order
        // need not follow page order. A page with no tag never matches.
        ViewPager pager = home.findViewById(R.id.main_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + position);
    }

    private static String text(View root, int id) {
        // Reads a label inside a given view, such as a card or a dialog, rather than the whole
        // activity.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickPopup(int id) {
        // Card menus open as a PopupWindow, which Robolectric tracks as the latest popup on the
        // application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** Types name into the latest name dialog and presses OK; returns the dialog. */
    private static AlertDialog enterName(String name) {
        // When name is null, the text already in the field is kept, which is how a copy is saved
        // under its offered default name. The dialog is returned so callers can check whether it
        // stayed open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = find(dialog.getWindow().getDecorView());
        if (name != null) {
            edit.setText(name);
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static EditText find(View v) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // has none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private List<String> planNames() {
        // Names come back in the store's order, which the tests assert: newer entries come before
        // older ones.
        List<String> names = new ArrayList<>();
        for (DayVo d : TrainingPlanStore.getDayVos(ctx)) {
            names.add(d.name);
        }
        return names;
    }

    /** Opens the picker from intent, taps row and returns the details page it opens. */
    private static MyTrainingDetailsActivity pick(Intent picker, int row) {
        // Only the default-layout picker is opened here. The row tap starts a details page, which
        // is then opened from the recorded intent.
        AllExerciseActivity list = open(AllExerciseActivity.class, picker);
        RecyclerView rows = list.findViewById(R.id.ly_actionlist);
        layout(rows);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        return open(MyTrainingDetailsActivity.class, next(list));
    }

    /** Types name (unless null) into the style B name dialog tagged "MyTrainingRenameDialogB" and presses OK. */
    private static void enterNameB(FragmentManager fm, String name) {
        // The fragment manager differs by caller: the intro activity's own manager when saving a
        // new plan, and the home tab fragment's child manager for card menu actions.
        Dialog dialog = ((DialogFragment) fm.findFragmentByTag("MyTrainingRenameDialogB")).getDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        }
        dialog.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rows = a.findViewById(id);
        layout(rows);
        return rows;
    }

    private MyTrainingDetailsActivity details(int id) {
        // Opens the details page directly for exercise id with "state" set to "addNew", skipping
        // the picker.
        return open(MyTrainingDetailsActivity.class, new Intent(ctx, MyTrainingDetailsActivity.class).putExtra("id", id).putExtra("state", "addNew"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void press(Activity a, int id) {
        // Sends a real down and up at (1,1) instead of performClick, so handlers that react to
        // touch events run too. Each call counts as one press.
        View v = a.findViewById(id);
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
    }

    /**
     * Default layout: three exercises are added, reordered, saved as "Morning", run, copied,
     * renamed, deleted and then edited.
     */
    @Test
    public void styleAPlanCreatedReorderedSavedRunCopiedRenamedDeleted() {
        PrefsStore.saveString(ctx, "is_new_user", "no");
        // Sets the returning-user flag before home is built. The tab at index 3 of the tab
        // container holds the plan cards, the same index the duplicate-name test stores as the
        // current tab.
        LWIndexActivity home = open(LWIndexActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.ly_tab_container)).getChildAt(3).performClick();
        idle();
        card(home, 0).findViewById(R.id.training_add_btn).performClick();
        idle();
        Intent picker = next(home);
        // intro stays null until the first save. The first pass uses the picker opened from home,
        // and later passes reach the picker through the intro page's add button.
        MyTrainingActionIntroActivity intro = null;
        int[] ids = new int[3];
        String[] names = new String[3];
        for (int row = 0; row < 3; row++) {
            if (intro != null) {
                intro.findViewById(R.id.add_btn).performClick();
                idle();
                picker = next(intro);
            }
            MyTrainingDetailsActivity details = pick(picker, row);
            // Each row's exercise id and title are kept so the order after the drag can be
            // checked.
            ids[row] = details.getIntent().getIntExtra("id", -1);
            names[row] = text(details, R.id.tv_action);
            details.findViewById(R.id.bt_save).performClick();
            idle();
            if (intro == null) {
                // Only the first save's intent is opened as the intro page, and the later rows are
                // added to that same page.
                intro = open(MyTrainingActionIntroActivity.class, next(details));
            }
        }
        // drag the first row by its handle below the third
        RecyclerView rows = intro.findViewById(R.id.ly_actionlist);
        View first = rows.getChildAt(0), third = rows.getChildAt(2);
        // Grabs the first row 10 px in from its left edge, where the drag handle is, at half its
        // height.
        float x = first.getLeft() + 10, y = first.getTop() + first.getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // Ten moves of equal size carry the finger from the first row's centre to the bottom
            // of the third row. The list order becomes rows 1, 2, 0.
            touch(rows, MotionEvent.ACTION_MOVE, x, y + step * (third.getBottom() - y) / 10f);
        }
        touch(rows, MotionEvent.ACTION_UP, x, third.getBottom());
        // Here the menu item saves the new plan and opens the name dialog.
        shadowOf(intro).clickMenuItem(R.id.state);
        idle();
        enterName("Morning");
        // Saving ends the intro page and starts home, which is reopened from that intent.
        assertTrue(intro.isFinishing());

        home = open(LWIndexActivity.class, next(intro));
        assertEquals("Morning", text(card(home, 0), R.id.mytrain_tv_day));
        // The count label joins the exercise count and the "workouts" string, so it reads "3 "
        // plus that string.
        assertEquals("3 " + ctx.getString(R.string.workouts), text(card(home, 0), R.id.mytrain_tv_totalCount));
        card(home, 0).findViewById(R.id.mytrain_btn_start).performClick();
        idle();
        MyTrainingActionIntroActivity preview = open(MyTrainingActionIntroActivity.class, next(home));
        preview.findViewById(R.id.btn_start).performClick();
        idle();
        Intent run = next(preview);
        // The workout intent carries a serialized WorkoutVo. Its list must follow the dragged
        // order ids[1], ids[2], ids[0].
        List<ActionListVo> actions = ((WorkoutVo) run.getSerializableExtra("workout_data")).getDataList();
        assertEquals(ids[1], actions.get(0).actionId);
        assertEquals(ids[2], actions.get(1).actionId);
        assertEquals(ids[0], actions.get(2).actionId);
        LWDoActionActivity workout = open(LWDoActionActivity.class, run);
        assertFalse(workout.isFinishing());
        assertTrue(StartApp.texts(workout).contains(names[1]));

        // card menu: copy, rename the copy, delete the original
        card(home, 0).findViewById(R.id.iv_mytrain_menue).performClick();
        // The copy is saved under its default name, built from the copy_of format, and is listed
        // and shown before the original.
        idle();
        clickPopup(R.id.copy_tv);
        enterName(null);
        String copy = ctx.getString(R.string.copy_of, "Morning");
        assertEquals(List.of(copy, "Morning"), planNames());
        assertEquals(copy, text(card(home, 0), R.id.mytrain_tv_day));
        card(home, 0).findViewById(R.id.iv_mytrain_menue).performClick();
        idle();
        clickPopup(R.id.rename_tv);
        enterName("Evening");
        // After the rename the copy is card 0, so the original "Morning" is card 1 and is deleted
        // through its confirmation dialog.
        card(home, 1).findViewById(R.id.iv_mytrain_menue).performClick();
        idle();
        clickPopup(R.id.delete_tv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Evening"), planNames());
        assertEquals("Evening", text(card(home, 0), R.id.mytrain_tv_day));
        // The surviving copy keeps all three exercises of the plan it was copied from.
        assertEquals(3, TrainingPlanStore.getDayVos(ctx).get(0).dayList.size());

        // edit: delete the first row, then tap the row that took its place and save it unchanged
        card(home, 0).findViewById(R.id.mytrain_btn_start).performClick();
        idle();
        MyTrainingActionIntroActivity edit = open(MyTrainingActionIntroActivity.class, next(home));
        // The first press of the menu item enters edit mode, and the second press, further down,
        // saves.
        shadowOf(edit).clickMenuItem(R.id.state);
        idle();
        RecyclerView editRows = laidOut(edit, R.id.ly_actionlist);
        // Deleting row 0 removes ids[1], so getChildAt(0) below is the row now showing ids[2].
        editRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_iv).performClick();
        idle();
        editRows.getChildAt(0).performClick();
        idle();
        open(MyTrainingDetailsActivity.class, next(edit)).findViewById(R.id.bt_save).performClick();
        idle();
        shadowOf(edit).clickMenuItem(R.id.state);
        idle();
        List<ActionListVo> kept = TrainingPlanStore.getDayVos(ctx).get(0).dayList;
        // Saving the details unchanged must neither re-add nor replace an exercise, leaving ids[2]
        // then ids[0].
        assertEquals(List.of(ids[2], ids[0]), List.of(kept.get(0).actionId, kept.get(1).actionId));
        assertEquals(2, kept.size());
    }

    @Test
    public void styleBPlanCreatedSavedRunCopiedDeleted() {
        PrefsStore.saveString(ctx, "is_new_user", "no");
        // "B" selects the second home layout, and tab index 6 is stored before home opens so it
        // starts on that tab.
        PrefsStore.saveString(ctx, "test_home_plan_ui", "B");
        PrefsStore.setCurrentTabIndex(ctx, 6);
        LWIndexActivity home = open(LWIndexActivity.class, null);
        home.findViewById(R.id.cv_add_new).performClick();
        idle();
        Intent picker = next(home);
        MyTrainingActionIntroBActivity intro = null;
        for (int row = 0; row < 3; row++) {
            if (intro != null) {
                intro.findViewById(R.id.btn_start_or_add).performClick();
                idle();
                picker = next(intro);
            }
            AllExerciseBActivity list = open(AllExerciseBActivity.class, picker);
            laidOut(list, R.id.ly_actionlist).findViewHolderForAdapterPosition(row).itemView.performClick();
            idle();
            // The B picker shows an exercise info dialog fragment, and its second button adds the
            // exercise and returns.
            list.getSupportFragmentManager().findFragmentByTag("DialogExerciseInfoB").getView().findViewById(R.id.btn_two).performClick();
            idle();
            if (intro == null) {
                intro = open(MyTrainingActionIntroBActivity.class, next(list));
            }
        }
        shadowOf(intro).clickMenuItem(R.id.state);
        idle();
        enterNameB(intro.getSupportFragmentManager(), "Lunch");
        assertTrue(intro.isFinishing());

        home = open(LWIndexActivity.class, next(intro));
        // Tapping a row's content area opens the plan preview. The preview intent is kept so an
        // edit instance can be opened from it later.
        laidOut(home, R.id.rv_home_my_plan_list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_content).performClick();
        idle();
        Intent previewIntent = next(home);
        MyTrainingActionIntroBActivity preview = open(MyTrainingActionIntroBActivity.class, previewIntent);
        preview.findViewById(R.id.btn_start_or_add).performClick();
        idle();
        Intent run = next(preview);
        assertEquals(LWDoActionActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(3, ((WorkoutVo) run.getSerializableExtra("workout_data")).getDataList().size());

        // edit: delete a row and save from the menu; delete another and discard: the saved two stay
        MyTrainingActionIntroBActivity edit = open(MyTrainingActionIntroBActivity.class, previewIntent);
        // The first pass deletes row 0 and saves, taking the store from 3 rows to 2. The second
        // pass deletes another row, then backs out and picks cancel in the save dialog, so the
        // store keeps 2.
        for (boolean save : new boolean[]{true, false}) {
            shadowOf(edit).clickMenuItem(R.id.state);
            idle();
            laidOut(edit, R.id.ly_actionlist).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_iv).performClick();
            idle();
            if (save) {
                shadowOf(edit).clickMenuItem(R.id.state);
            } else {
                // a tap after the delete shows the exercise now in that row, not the deleted one
                View top = laidOut(edit, R.id.ly_actionlist).findViewHolderForAdapterPosition(0).itemView;
                top.performClick();
                idle();
                assertEquals(text(top, R.id.tv_action_name), text(edit.getSupportFragmentManager().findFragmentByTag("DialogExerciseInfoB").getView(), R.id.tv_title));
                // The info dialog is closed first so the back arrow reaches the activity.
                edit.dismissExerciseInfo();
                shadowOf(edit).clickMenuItem(android.R.id.home);
                idle();
                ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("MyTrainingIsSaveDialogB")).getDialog().findViewById(R.id.tv_cancel).performClick();
            }
            idle();
        }
        assertEquals(2, TrainingPlanStore.getDayVos(ctx).get(0).dayList.size());
        // The edit list still shows the two saved rows, since the discarded delete is not kept.
        assertEquals(2 + 1, laidOut(edit, R.id.ly_actionlist).getAdapter().getItemCount());   // plus the spacer row

        // The tab fragment hosts the plan list and keeps its dialogs in its child fragment
        // manager.
        HomeBFragment tab = (HomeBFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        RecyclerView plans = laidOut(home, R.id.rv_home_my_plan_list);
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_menu).performClick();
        idle();
        clickPopup(R.id.copy_tv);
        enterNameB(tab.getChildFragmentManager(), null);
        assertEquals(List.of(ctx.getString(R.string.copy_of, "Lunch"), "Lunch"), planNames());
        // The list is laid out again because the copy changed its contents.
        plans = laidOut(home, R.id.rv_home_my_plan_list);
        assertEquals(2, plans.getAdapter().getItemCount());
        // Row 1 is now the original "Lunch", as the copy sits first.
        plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_menu).performClick();
        idle();
        clickPopup(R.id.delete_tv);
        ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("MyTrainingDeleteDialogB")).getDialog().findViewById(R.id.cv_delete).performClick();
        idle();
        // Only the copy is left, both in the store and in the list.
        assertEquals(List.of(ctx.getString(R.string.copy_of, "Lunch")), planNames());
        assertEquals(1, laidOut(home, R.id.rv_home_my_plan_list).getAdapter().getItemCount());
    }

    @Test
    public void duplicatePlanNamesRefused() {
        // Seeds two plans straight into the store, each holding one exercise with id 10, time 20
        // and unit "s". "Evening" is added before "Morning", so "Morning" is listed first.
        ArrayList<ActionListVo> list = new ArrayList<>();
        list.add(new ActionListVo());
        list.get(0).actionId = 10;
        list.get(0).time = 20;
        list.get(0).unit = "s";
        for (String name : new String[]{"Evening", "Morning"}) {
            TrainingPlanStore.addPlanEntry(ctx, name);
            TrainingPlanStore.saveActionVoResults(ctx, name, list);
        }
        PrefsStore.saveString(ctx, "is_new_user", "no");
        PrefsStore.setCurrentTabIndex(ctx, 3);
        // style A: copying under an existing name keeps the dialog open and adds nothing
        LWIndexActivity home = open(LWIndexActivity.class, null);
        // Card 0 is "Morning", the newest plan, and copying it as "Evening" clashes with the other
        // plan.
        card(home, 0).findViewById(R.id.iv_mytrain_menue).performClick();
        idle();
        clickPopup(R.id.copy_tv);
        AlertDialog dialog = enterName("Evening");
        // A refused name leaves the dialog open and shows the already-exists toast.
        assertTrue(dialog.isShowing());
        assertEquals(ctx.getString(R.string.plan_name_already_exists), ShadowToast.getTextOfLatestToast());
        // Dismissed so it is not taken for the latest dialog later.
        dialog.dismiss();
        // style B: renaming a plan to another's name is refused too
        PrefsStore.saveString(ctx, "test_home_plan_ui", "B");
        // Home is reopened so the changed layout preference takes effect.
        home = open(LWIndexActivity.class, null);
        laidOut(home, R.id.rv_home_my_plan_list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_menu).performClick();
        idle();
        clickPopup(R.id.rename_tv);
        FragmentManager fm = home.getSupportFragmentManager().findFragmentById(R.id.fl_content).getChildFragmentManager();
        // Clears the earlier toast, so the assertion below can only pass on a new one.
        ShadowToast.reset();
        enterNameB(fm, "Evening");
        assertTrue(((DialogFragment) fm.findFragmentByTag("MyTrainingRenameDialogB")).getDialog().isShowing());
        assertEquals(ctx.getString(R.string.plan_name_already_exists), ShadowToast.getTextOfLatestToast());
        // The store order and names are unchanged, so nothing was renamed.
        assertEquals(List.of("Morning", "Evening"), planNames());
    }

    @Test
    public void detailsCountRules() {
        // timed (Plank, 10): starts at 20 s, steps of 5 s, never below 10 s
        MyTrainingDetailsActivity timed = details(10);
        // Timed counts show as mm:ss. From 15, two minus presses stop at 10 instead of going on to
        // 5, and one plus returns to 15.
        assertEquals("00:20", text(timed, R.id.tv_num));
        press(timed, R.id.iv_minus);
        assertEquals("00:15", text(timed, R.id.tv_num));
        press(timed, R.id.iv_minus);
        press(timed, R.id.iv_minus);
        assertEquals("00:10", text(timed, R.id.tv_num));
        press(timed, R.id.iv_add);
        assertEquals("00:15", text(timed, R.id.tv_num));
        // the back key closes the page as the back arrow does, opening nothing
        timed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The finished page starts no other activity, so next() returns null.
        assertTrue(timed.isFinishing());
        assertNull(next(timed));
        // reps (16): starts at 10, never below 1
        MyTrainingDetailsActivity reps = details(16);
        assertEquals("10", text(reps, R.id.tv_num));
        // Twelve presses from 10 would reach -2 without the floor of 1.
        for (int i = 0; i < 12; i++) {
            press(reps, R.id.iv_minus);
        }
        assertEquals("1", text(reps, R.id.tv_num));
        // per side (17): 5 each side shown, 10 added to the plan
        MyTrainingDetailsActivity sides = details(17);
        assertEquals("5", text(sides, R.id.tv_num));
        assertEquals(View.VISIBLE, sides.findViewById(R.id.each_side_tv).getVisibility());
        sides.findViewById(R.id.bt_save).performClick();
        idle();
        ArrayList<ExerciseParcel> added = next(sides).getBundleExtra("addNewDataList").getParcelableArrayList("addNewDataList");
        // The plan gets 10, twice the 5 shown, because the count is per side. It is read from the
        // "addNewDataList" bundle of the intent started on save.
        assertEquals(10, added.get(0).durationSeconds);
    }
}
