/*
 * Robolectric tests for the rows of the settings tab, opened as tab 4 of the main activity. Each
 * test clicks a row, then works with what it opens: an AlertDialog found through ShadowDialog, or
 * an activity rebuilt from the intent the tab started. Results are then checked in PrefsStore and
 * the other stores, or in the row's text after a result is delivered back. Shared helpers idle the
 * main looper after each click, skip over unrelated started intents, and run restart paths under a
 * security manager that turns System.exit into an exception. Several helpers are package-visible
 * statics that other tests can reuse.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.reminder.ReminderDataStore;
import com.android.utils.reminder.ReminderItem;
import com.zj.lib.tts.TtsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.audio2.AudioVerifyPrefs;
import app.data.Workout;
import app.guide.LikeActionFragment;
import app.guide.RestFragment;
import app.promo.DatabaseReset;
import app.promo.PrefsStore;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.workout3.WorkoutDbUtils;
import debug.DebugPrefs;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.StartActivity;
import fat.burnning.plank.fitness.loseweight.activity.TrainingRestActivity;
import fat.burnning.plank.fitness.loseweight.activity.UnitActivity;
import fat.burnning.plank.fitness.loseweight.activity.VoiceCoachActivity;
import language.LanguagePrefs;

/** Each row of the settings tab, reached from LWIndexActivity's settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs only tasks already due on the main looper and does not advance the clock, so timed work
     * such as a delayed restart still waits.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static LWIndexActivity settingsTab() {
        // Tab index 4 opens the settings tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LWIndexActivity.class).putExtra(LWIndexActivity.CURRENT_TAB_PARMS, 4);
        LWIndexActivity activity = Robolectric.buildActivity(LWIndexActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Walks the view tree depth-first and joins the text of every TextView, each followed by ';'.
     * A row's labels and current value can then be checked with a single contains call.
     */
    private static String collect(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(';');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(collect(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * The next started activity that matches, passing over others: on a phone without a TTS engine
     * (as here) the app also opens its no-TTS guide.
     */
    static Intent started(Activity activity, Predicate<Intent> match) {
        // Each intent is taken off the shadow's queue as it is read, so intents that do not match
        // are dropped for good. A later call sees only what comes after the match.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (match.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    static Intent started(Activity activity, Class<?> cls) {
        return started(activity, i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        // Consumes started-for-result intents in the same way, keeping only the first one with the
        // given request code. It returns null when none is left.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == requestCode) {
                return started;
            }
        }
        return null;
    }

    static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    static void chooseItem(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The item view comes from the adapter because the list is not laid out. performItemClick
        // then triggers the dialog's item listener just as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent intent) throws Exception {
        // The class to build is read from the intent's component name, so the intent's extras
        // reach the new activity unchanged.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Runs the job with System.exit turned into a SecurityException (the app calls it after its restart). */
    static void withoutExit(Runnable job) {
        // The old manager is put back in finally, so later tests run without the exit trap even if
        // the job throws something else.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks allow everything, so the only thing the manager blocks is
            // exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            job.run();
        } catch (SecurityException expected) {
            // the app went on to System.exit
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Order: sound, voice, coach.
     */
    private static boolean[] switches(AlertDialog dialog) {
        return new boolean[]{((CompoundButton) dialog.findViewById(R.id.switch_sound)).isChecked(),
                ((CompoundButton) dialog.findViewById(R.id.switch_voice)).isChecked(),
                ((CompoundButton) dialog.findViewById(R.id.switch_coach)).isChecked()};
    }

    /**
     * By default sound is off and voice and coach are on. Turning voice and coach off changes TTS
     * mute and the coach pref at once, before the positive button is pressed.
     */
    @Test
    public void soundOptionsDialogSavesTheSwitchesAndMuteRestoresThem() {
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_sound_option);
        AlertDialog dialog = latestDialog();
        assertArrayEquals(new boolean[]{false, true, true}, switches(dialog));
        dialog.findViewById(R.id.switch_voice).performClick();
        dialog.findViewById(R.id.switch_coach).performClick();
        assertTrue(TtsManager.getInstance().isMuted(ctx));
        assertFalse(PrefsStore.isCoachEnabled(ctx));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // reopened, it shows what was saved
        click(activity, R.id.setting_sound_option);
        dialog = latestDialog();
        assertArrayEquals(new boolean[]{false, false, false}, switches(dialog));

        // muting turns voice and coach off and keeps their states; unmuting brings them back
        dialog.findViewById(R.id.switch_voice).performClick();
        dialog.findViewById(R.id.switch_coach).performClick();
        View sound = dialog.findViewById(R.id.switch_sound);
        sound.performClick();
        assertTrue(TtsManager.isSpeaking(ctx));
        assertArrayEquals(new boolean[]{true, false, false}, switches(dialog));
        assertFalse(PrefsStore.isCoachEnabled(ctx));
        sound.performClick();
        assertFalse(TtsManager.isSpeaking(ctx));
        assertArrayEquals(new boolean[]{false, true, true}, switches(dialog));
        assertFalse(TtsManager.getInstance().isMuted(ctx));
        assertTrue(PrefsStore.isCoachEnabled(ctx));
        // turning coach on while muted unmutes
        sound.performClick();
        dialog.findViewById(R.id.switch_coach).performClick();
        assertFalse(TtsManager.isSpeaking(ctx));
        assertArrayEquals(new boolean[]{false, false, true}, switches(dialog));
    }

    /**
     * Choosing the female recorded voice changes tts_engine_select_type from 0 to 1 and finishes
     * with RESULT_OK. The row shows that voice only after the result is delivered back to the
     * settings activity.
     */
    @Test
    public void coachVoiceScreenSelectsAVoiceAndTheRowShowsIt() throws Exception {
        // the user had chosen the phone's TTS; the recorded female voice of this language is downloaded
        PrefsStore.saveInt(ctx, "tts_engine_select_type", 0);
        AudioVerifyPrefs.markBaseZipOk(ctx, false);
        LWIndexActivity activity = settingsTab();
        String female = ctx.getString(R.string.td_name_female);
        assertFalse(collect(activity.findViewById(R.id.setting_coach_voice)).contains(female));
        click(activity, R.id.setting_coach_voice);
        // Request code 0x31 is how the voice screen is told apart from any other intent the tab
        // starts. Opening it also clears the red-dot flag.
        Intent intent = startedForResult(activity, 0x31).intent;
        assertEquals(VoiceCoachActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(PrefsStore.getBoolean2(ctx, "show_voice_coach_red", true));

        VoiceCoachActivity coach = build(intent);
        idle();
        RecyclerView list = coach.findViewById(R.id.rv_voice_coach);
        // rows: TTS engine, then the recorded voices of this language
        View femaleRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (collect(list.getChildAt(i)).contains(female)) {
                femaleRow = list.getChildAt(i);
            }
        }
        assertNotNull(StartApp.texts(coach).toString(), femaleRow);
        femaleRow.performClick();
        idle();
        assertEquals(1, PrefsStore.getInt2(ctx, "tts_engine_select_type", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(coach).getResultCode());

        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(collect(activity.findViewById(R.id.setting_coach_voice)).contains(female));
    }

    /**
     * The rest row starts out showing the default text. Three presses of plus and a save store
     * rest type 1 and 45 s, and the row shows 45 s once the result is delivered. A workout built
     * afterwards must rest for exactly that long.
     */
    @Test
    public void trainingRestChoiceIsShownAndUsedByTheNextRest() throws Exception {
        LWIndexActivity activity = settingsTab();
        assertTrue(collect(activity.findViewById(R.id.setting_training_rest)).contains(ctx.getString(R.string.default_text)));
        click(activity, R.id.setting_training_rest);
        Intent intent = startedForResult(activity, 0x30).intent;
        TrainingRestActivity rest = build(intent);
        for (int i = 0; i < 3; i++) {
            click(rest, R.id.btn_rest_plus);
        }
        click(rest, R.id.btn_rest_save);
        assertEquals(1, PrefsStore.getInt2(ctx, "sp_training_rest_type", 0));
        assertEquals(45, PrefsStore.getRestTimes(ctx));
        assertTrue(rest.isFinishing());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(collect(activity.findViewById(R.id.setting_training_rest)).contains("45 " + ctx.getString(R.string.unit_secs)));

        // the next rest of a workout lasts 45 s
        FragmentActivity workout = Robolectric.buildActivity(LWDoActionActivity.class,
                new Intent(ctx, LWDoActionActivity.class)).setup().get();
        idle();
        // Skipping the exercise and pressing replay leads into a rest.
        click(workout, R.id.skip);
        click(workout, R.id.btn_replay);
        assertTrue(current(workout) instanceof RestFragment);
        // Still resting at 44 s and gone by 46 s, which brackets the 45 s rest.
        ShadowLooper.idleMainLooper(44, TimeUnit.SECONDS);
        assertTrue(current(workout) instanceof RestFragment);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(String.valueOf(current(workout)), current(workout) instanceof LikeActionFragment);
    }

    /**
     * Returns the first visible fragment, or null if no fragment is visible.
     */
    private static Fragment current(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Eight presses of minus stop at 5 s, and forty presses of plus stop at 180 s. Choosing
     * default and saving stores rest type 0 with a rest time of 30 s.
     */
    @Test
    public void trainingRestStaysWithinItsLimitsAndDefaultGoesBackToThePlan() throws Exception {
        TrainingRestActivity rest = Robolectric.buildActivity(TrainingRestActivity.class).setup().get();
        for (int i = 0; i < 8; i++) {
            click(rest, R.id.btn_rest_minus);
        }
        TextView time = rest.findViewById(R.id.tv_rest_time);
        assertEquals("5 " + ctx.getString(R.string.unit_secs), time.getText().toString());
        for (int i = 0; i < 40; i++) {
            click(rest, R.id.btn_rest_plus);
        }
        assertEquals("180 " + ctx.getString(R.string.unit_secs), time.getText().toString());
        rest.findViewById(R.id.rb_rest_default).performClick();
        click(rest, R.id.btn_rest_save);
        assertEquals(0, PrefsStore.getInt2(ctx, "sp_training_rest_type", 1));
        assertEquals(30, PrefsStore.getRestTimes(ctx));
    }

    /**
     * The stored 154.3 lb and 170 cm are shown first as lb and ft/in. Choosing kg (item 0) sets
     * weight unit 1 and height unit 0, shown as 70.0 kg and 170.0 cm. Choosing ft+in (item 1)
     * moves the weight back to unit 0.
     */
    @Test
    public void unitChangeConvertsTheShownValuesAndKeepsUnitsPaired() throws Exception {
        PrefsStore.setLastInputWeight(ctx, 154.3f);
        PrefsStore.setLastInputHeight(ctx, 170f);
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_unit);
        UnitActivity units = build(started(activity, UnitActivity.class));
        TextView weight = units.findViewById(R.id.tv_weight_value);
        TextView height = units.findViewById(R.id.tv_height_value);
        assertEquals("154.3 " + ctx.getString(R.string.unit_lbs), weight.getText().toString());
        assertEquals("5' 6.9\"", height.getText().toString());

        click(units, R.id.ll_weight_unit);
        chooseItem(latestDialog(), 0);
        assertEquals(1, PrefsStore.getWeightUnit(ctx));
        assertEquals(0, PrefsStore.getHeightUnit(ctx));
        assertEquals("70.0 " + ctx.getString(R.string.unit_kg), weight.getText().toString());
        assertEquals("170.0 " + ctx.getString(R.string.unit_cm), height.getText().toString());

        // ft+in for height brings the weight back to lb
        click(units, R.id.ll_height_unit);
        chooseItem(latestDialog(), 1);
        assertEquals(0, PrefsStore.getWeightUnit(ctx));
        assertEquals(3, PrefsStore.getHeightUnit(ctx));
        assertEquals("5' 6.9\"", height.getText().toString());
    }

    /**
     * Picking item 2 stores language index 2, starts StartActivity and kills the process. The exit
     * that follows is caught by withoutExit.
     */
    @Test
    public void languageChoiceIsSavedAndRestartsIntoStartActivity() {
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_language);
        AlertDialog dialog = latestDialog();
        withoutExit(() -> chooseItem(dialog, 2));
        assertEquals(2, LanguagePrefs.getLanguageIndex(ctx));
        assertNotNull(started(activity, StartActivity.class));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void languageSwitchRestartsTheAppInThatLanguage() throws Exception {
        // Marking the user as not new lets StartActivity go straight on to the main activity. The
        // test follows both started intents and checks German labels on the rebuilt home screen.
        PrefsStore.saveString(ctx, "is_new_user", "no");
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_language);
        AlertDialog dialog = latestDialog();
        assertEquals("Deutsch", dialog.getListView().getAdapter().getItem(2).toString());
        withoutExit(() -> chooseItem(dialog, 2));
        Activity start = build(started(activity, StartActivity.class));
        LWIndexActivity home = build(started(start, LWIndexActivity.class));
        assertEquals("Einstellungen", ((TextView) home.findViewById(R.id.tab_setting)).getText().toString());
        assertEquals("Bibliothek", ((TextView) home.findViewById(R.id.tab_library)).getText().toString());
        assertTrue(collect(home.getWindow().getDecorView()).contains("Anfänger;Tag 1;"));
    }

    /**
     * Seeds a user plan, an action plan, a language, a reminder, a like and a workout with 6
     * exercises, so each one can be shown to be cleared by the reset.
     */
    @Test
    public void resetAppWipesPlansRemindersLikesAndTheWorkoutDbThenRestartsAsNewUser() {
        PrefsStore.putUserPlanString(ctx, "user_plan-0-0", "[{\"actionId\":1}]");
        TrainingPlanStore.PrefsStore.savePlan(ctx, "[{\"id\":1}]");
        LanguagePrefs.setLanguageIndex(ctx, 2);
        ReminderDataStore.addReminder(ctx, new ReminderItem(8, 30, 1L), false);
        DatabaseReset.toggleLike(ctx, 1, 0, 0, 5);
        WorkoutDbUtils.saveWorkout(ctx, new Workout(0L, 1000L, 60000L, 0L, 0, 0, 0, 1, 6, 1, 10.0, 100));
        assertEquals(6, WorkoutDbUtils.getLatestRecord(ctx).getTotalExercise());

        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_delete_data);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", PrefsStore.getUserPlanString(ctx, "user_plan-0-0", "").replace(" ", ""));
        assertEquals("", TrainingPlanStore.PrefsStore.getActionPlan(ctx));
        assertEquals(-1, LanguagePrefs.getLanguageIndex(ctx));
        assertEquals(0, ReminderDataStore.getReminderItems(ctx).size());
        assertEquals(0, DatabaseReset.getLikeState(ctx, 1, 0, 0, 5));
        assertEquals(0, WorkoutDbUtils.getLatestRecord(ctx).getTotalExercise());
        // Right after the confirm button, StartActivity has not been started yet. The restart only
        // happens once the looper is advanced below.
        assertNull(started(activity, StartActivity.class));

        // Advancing the looper 500 ms runs the delayed restart, which ends in System.exit, so it
        // runs under withoutExit. The started intent marks the user as new.
        withoutExit(() -> ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS));
        Intent next = started(activity, StartActivity.class);
        assertTrue(next.getBooleanExtra("isNewUser", false));
    }

    @Test
    public void resetProgressClearsTheDaysAndReopensHome() {
        // Gives one day some progress, so the test can check that resetting empties the progress
        // map.
        ViewUtils.setDayProgress(ctx, 0, 0, 100);
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_reset_progress);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ViewUtils.getProgressMap(ctx).isEmpty());
        // The reset finishes the current activity and starts a fresh LWIndexActivity.
        assertTrue(activity.isFinishing());
        assertNotNull(started(activity, LWIndexActivity.class));
    }

    @Test
    public void quickVersionTapsOpenTheDebugDialogWhoseSwitchSetsDebug() throws Exception {
        LWIndexActivity activity = settingsTab();
        View version = activity.findViewById(R.id.setting_version);
        // each tap within 500 ms of the one before counts: the 9th counted tap (the 10th tap) opens it
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        // a slow tap does not count, and does not clear the count either
        Thread.sleep(600);
        // This slow tap leaves the count one short, so no dialog is shown yet. The quick tap that
        // follows opens it.
        version.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        version.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(DebugPrefs.isDebug(ctx));
        // The debug row sets the debug flag as soon as it is clicked, and the close button then
        // dismisses the dialog.
        dialog.findViewById(R.id.ly_debug).performClick();
        assertTrue(DebugPrefs.isDebug(ctx));
        dialog.findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
