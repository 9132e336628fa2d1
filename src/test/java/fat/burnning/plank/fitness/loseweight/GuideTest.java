/*
 * Robolectric tests that walk the first-run guide screen by screen, then check what it saved in
 * preferences and which screen it opened next. The guide's steps are fragments swapped in
 * R.id.guide_container, so every helper looks up views through whichever fragment is showing at
 * that moment. Each click drains the main looper, so fragment changes and posted work finish
 * before the next lookup. Other tests cover the two home level pickers, the guide's level card in
 * home style B, and how StartApp routes a launch once the guide is done or left early.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import app.guide.*;
import app.promo.PrefsStore;
import app.promo.ViewUtils;
import fat.burnning.plank.fitness.loseweight.activity.GuideActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.LevelSelectActivity;
import fat.burnning.plank.fitness.loseweight.activity.LevelSelectBActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w360dp-h720dp-xhdpi")
public class GuideTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the "thirtyDayFit" preferences file directly, for keys that are checked here without a
     * PrefsStore getter.
     */
    private SharedPreferences prefs() {
        return ctx.getSharedPreferences("thirtyDayFit", 0);
    }

    /**
     * Runs everything queued on the main looper, so click handlers, fragment commits and posted
     * work are done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment in the guide container at the time of the call; it changes after each step, so
     * callers must not keep the result across clicks.
     */
    private static Fragment step(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.guide_container);
    }

    /**
     * Idling after the click lets a step switch finish, so the next step(a) finds the new fragment
     * rather than the old one.
     */
    private static void click(FragmentActivity a, int id) {
        step(a).getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Throws a ClassCastException if the id does not name a TextView in the current step.
     */
    private static String text(FragmentActivity a, int id) {
        return ((TextView) step(a).getView().findViewById(id)).getText().toString();
    }

    /**
     * Does not idle: the typed value is only read when next is clicked afterwards.
     */
    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) step(a).getView().findViewById(id)).setText(text);
    }

    @Test
    public void firstLaunchWalksGuideAndSavesChoices() throws Exception {
        // With empty preferences the launcher intent lands on GuideActivity, which opens at the
        // benefit step.
        GuideActivity a = (GuideActivity) StartApp.launch(StartApp.launcherIntent(ctx));
        assertTrue(step(a) instanceof BenefitGuideFragment);
        click(a, R.id.start);
        click(a, R.id.gender_male);
        click(a, R.id.gender_male);   // the selected card stays selected
        click(a, R.id.next);
        // middle_cl is the level card whose choice is later stored as plan index 1.
        click(a, R.id.middle_cl);
        click(a, R.id.next);
        assertTrue(step(a) instanceof GoalGuideFragment);
        click(a, R.id.goal_one_ll);
        // Going back and forward again must keep both the level card and the goal card selected.
        click(a, R.id.back);
        assertTrue(step(a).getView().findViewById(R.id.middle_cl).isSelected());
        click(a, R.id.next);
        assertTrue(step(a).getView().findViewById(R.id.goal_one_ll).isSelected());
        click(a, R.id.next);
        // The typed 70 is stored as 70 × 2.2046 ≈ 154.32, its value in pounds, which the check at
        // the end allows within 0.1.
        type(a, R.id.amount_edit, "70");
        click(a, R.id.next);
        assertTrue(step(a) instanceof HeightGuideFragment);
        type(a, R.id.amount_edit, "175");
        click(a, R.id.next);
        assertTrue(step(a) instanceof ProgressGuideFragment);
        // Advances the looper clock five seconds, so delayed work posted by the progress step runs
        // and fills in the summary fields.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Intermediate day 1 as the plan holds it: 8 exercises, 372 s, kcal from each one's kaluli.
        assertEquals("8", text(a, R.id.exercises_tv));
        // 372 s is 6 minutes and 12 seconds, shown zero-padded as minutes and seconds.
        assertEquals("06:12", text(a, R.id.duration_tv));
        assertEquals("43.6", text(a, R.id.calories_tv));
        click(a, R.id.start);

        // The male card is saved as 1 under user_gender, and the middle level card as plan index
        // 1.
        assertEquals(1, prefs().getInt("user_gender", 0));
        assertEquals(1, PrefsStore.getTrainingPlanIndex(ctx));
        assertEquals(70 * 2.2046, PrefsStore.getLastInputWeight(ctx), 0.1);
        assertEquals(175, PrefsStore.getLastInputHeight(ctx), 0.01);
        // Start opens the exercise intro for level 1 and finishes the guide.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ViewUtils.getCurrentLevel(ctx));
        assertTrue(a.isFinishing());
        // After the guide has been finished, a new launch no longer opens it.
        assertFalse(StartApp.launch(StartApp.launcherIntent(ctx)) instanceof GuideActivity);
    }

    @Test
    public void levelChosenFromHomeTabShowsOnHome() {
        // Marks the user as past the guide before the home screen is built directly.
        PrefsStore.saveString(ctx, "is_new_user", "no");
        ActivityController<LWIndexActivity> home = Robolectric.buildActivity(LWIndexActivity.class).setup();
        home.get().findViewById(R.id.iv_level).performClick();
        idle();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Pausing and stopping home, then starting and resuming it, mirrors leaving for the picker
        // and coming back, which is when home must show the new level.
        home.pause().stop();
        LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class, intent).setup().get();
        ListView levels = select.findViewById(R.id.listview);
        // Clicks the row at position 2, with id 2, which is the third level.
        levels.performItemClick(levels.getAdapter().getView(2, null, levels), 2, 2);
        idle();
        assertTrue(select.isFinishing());
        home.start().resume();
        idle();
        ViewGroup tabs = home.get().findViewById(R.id.ly_tab_container);
        // Only the tab at index 2 has the selected background. The drawables are told apart by the
        // resource they were created from.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(i == 2 ? R.drawable.tab_background_selected : R.drawable.tab_background_unselected,
                    shadowOf(tabs.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void levelChosenInStyleBShowsOnHome() {
        PrefsStore.saveString(ctx, "is_new_user", "no");
        PrefsStore.saveString(ctx, "test_home_plan_ui", "B");
        ActivityController<LWIndexActivity> home = Robolectric.buildActivity(LWIndexActivity.class).setup();
        home.get().findViewById(R.id.iv_plan_switch).performClick();
        idle();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        LevelSelectBActivity select = Robolectric.buildActivity(LevelSelectBActivity.class, intent).setup().get();
        RecyclerView plans = select.findViewById(R.id.recycler_view);
        // Measuring and laying out on a 720 × 4000 area binds the rows; without it
        // findViewHolderForAdapterPosition returns null.
        plans.measure(0, 0);
        plans.layout(0, 0, 720, 4000);
        plans.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(select.isFinishing());
        home.start().resume();
        idle();
        // Position 2 in the style B picker is shown on home as the advanced title.
        assertEquals(ctx.getString(R.string.advanced), ((TextView) home.get().findViewById(R.id.tv_home_title)).getText().toString());
    }

    /** The card labelled "I work out regularly" picks Advanced, which home style B then shows as its title. */
    @Test
    public void guideLevelLabelAndStyleBHomeTitle() throws Exception {
        // With ab_test_debug on, the home style is taken from the key with the debug suffix; B
        // here.
        PrefsStore.saveBoolean(ctx, "ab_test_debug", true);
        PrefsStore.saveString(ctx, "test_home_plan_uidebug", "B");
        GuideActivity a = (GuideActivity) StartApp.launch(StartApp.launcherIntent(ctx));
        // onNext(1) jumps straight to the level step, skipping the steps before it.
        a.onNext(1);
        idle();
        assertEquals("I work out regularly", text(a, R.id.easy_tv));
        click(a, R.id.easy_cl);
        click(a, R.id.next);
        assertEquals(2, PrefsStore.getTrainingPlanIndex(ctx));
        // onNext(6) jumps to the last step, whose start button ends the guide.
        a.onNext(6);
        idle();
        click(a, R.id.start);
        // The intent the guide started is launched through StartApp; here it yields the home
        // screen.
        LWIndexActivity home = (LWIndexActivity) StartApp.launch(shadowOf(a).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.advanced), ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
    }

    @Test
    public void guideInputChecksAndRouting() throws Exception {
        GuideActivity a = (GuideActivity) StartApp.launch(StartApp.launcherIntent(ctx));
        // onNext(3) opens the weight step directly.
        a.onNext(3);
        idle();
        // 15 kg and then 10 cm are entered. The guide still moves on each time, but the checks
        // below show that neither value is stored.
        click(a, R.id.unit_kg);
        type(a, R.id.amount_edit, "15");
        click(a, R.id.next);
        assertTrue(step(a) instanceof HeightGuideFragment);
        type(a, R.id.amount_edit, "10");
        click(a, R.id.next);
        assertTrue(step(a) instanceof ProgressGuideFragment);
        assertFalse(prefs().contains("last_input_weight"));
        assertFalse(prefs().contains("last_input_height"));
        // A guide left before its end opens again; after its end, launches go home unless the
        // new-user extra or the debug switch asks for the guide.
        Intent launcher = StartApp.launcherIntent(ctx);
        // This guide was left before its end, so the plain launcher intent opens it again.
        assertTrue(StartApp.launch(launcher) instanceof GuideActivity);
        // Once the new-user flag is consumed, the same intent goes to home.
        PrefsStore.consumeNewUserFlag(ctx);
        assertTrue(StartApp.launch(launcher) instanceof LWIndexActivity);
        assertTrue(StartApp.launch(new Intent(launcher).putExtra("isNewUser", true)) instanceof GuideActivity);
        PrefsStore.saveBoolean(ctx, "has_show_user_guide_debug", true);
        assertTrue(StartApp.launch(launcher) instanceof GuideActivity);
    }
}
