/*
 * Robolectric tests for syncing with Google Fit: switching it on from settings or from the Fit
 * screen, writing a finished workout as a session with its calories, writing a saved weight, and
 * switching it off. The Screens rule opens tabs and activities. toggleSync clicks the sync row and
 * completes sign-in by building SignInHubActivity from the started intent and handing its result
 * back. Fit writes happen asynchronously, so checks poll with short sleeps and main-looper idles,
 * then read back through the Fitness sessions client using the last signed-in account.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.data.Workout;
import app.googlefit.FitPrefs;
import app.googlefit.GoogleFitDataManager;
import app.googlefit.WeightInfo;
import app.promo.PrefsStore;
import app.workout3.WorkoutDbUtils;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;
import fat.burnning.plank.fitness.loseweight.activity.FitActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    /**
     * Supplies the tab, controller, open and next helpers used to reach screens in these tests.
     */
    @Rule
    public final Screens screens = new Screens();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending"; // the sync row shows only with the store installed
        shadowOf(ctx.getPackageManager()).installPackage(store);
        // The workout table is created on first open; two threads opening it first at once (Fit's
        // sync thread and a save) race, so it is opened here as an app in use already has it.
        WorkoutDbUtils.getWorkouts(ctx, false);
    }

    /** Settings: switch on "sync with Google Fit", sign in; a finished workout's result page puts the session with its calories in Fit. */
    @Test
    public void connectFromSettingsAndFinishedWorkoutSyncs() throws Exception {
        Activity index = settings();
        toggleSync(index);
        // After the toggle both the option flag and the authorised flag must be set, and the
        // manager's status live data must hold 0.
        assertTrue(FitPrefs.isOptionEnabled(ctx) && FitPrefs.isAuthed(ctx));
        assertEquals(Integer.valueOf(0), app.googlefit.GoogleFitManager.companion.statusLiveData().getValue());

        // The returned end time is the key that find() matches as the session identifier.
        long end = finishWorkout(42.5);
        Session session = waitForSession(end);
        assertEquals("Beginner Day 1", session.getName()); // level 0, day 0
        SessionReadResponse read = read(end);
        // The first data point of the session's calories data set must equal the calories saved
        // with the workout, within 0.01.
        assertEquals(42.5f, read.getDataSet(session).get(0).getDataPoints().get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0.01f);
    }

    /** A weight saved on the report tab goes to Fit and reads back. */
    @Test
    public void savedWeightSyncs() throws Exception {
        toggleSync(settings());
        PrefsStore.setWeightUnit(ctx, 1);
        // Tab 3 holds the weight edit button; clicking it shows a dialog fragment, which
        // lastDialog finds.
        FragmentActivity index = screens.tab(3);
        index.findViewById(R.id.tv_weight_edit).performClick();
        idle();
        Dialog dialog = lastDialog(index).getDialog();
        ((EditText) dialog.findViewById(R.id.weight_input)).setText("70.5");
        ((EditText) dialog.findViewById(R.id.height_cm_input)).setText("170");
        dialog.findViewById(R.id.next_button).performClick();
        AtomicReference<WeightInfo> fit = new AtomicReference<>();
        // Polls up to 100 times, about 3 s plus idles, until Fit reads back 70.5; 70.5f is exact
        // in binary, so the != test is sound.
        for (int i = 0; i < 100 && (fit.get() == null || fit.get().getWeight() != 70.5f); i++) {
            Thread.sleep(30);
            idle();
            // The read answers through a callback, so the looper is idled after it to let that
            // callback run before the next check.
            GoogleFitDataManager.readWeight(ctx, fit::set);
            idle();
        }
        assertEquals(70.5f, fit.get().getWeight(), 0.01f);
    }

    /** Switching sync off (settings opened again later) signs out; a workout finished afterwards is not written to Fit. */
    @Test
    public void disconnectStopsSyncing() throws Exception {
        // Each call opens settings again; the first switches sync on and signs in, the second
        // switches it off.
        toggleSync(settings());
        toggleSync(settings());
        assertFalse(FitPrefs.isOptionEnabled(ctx));
        assertFalse(FitPrefs.isAuthed(ctx));
        assertNull(GoogleSignIn.getLastSignedInAccount(ctx));
        long end = finishWorkout(30);
        // About 400 ms of sleeps and idles gives any sync that the result page might start time to
        // run before Fit is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            idle();
        }
        List<String> scopes = new ArrayList<>();
        // Local sign-in needs the scopes the Fit account implies, so they are collected from it as
        // scope strings.
        for (Scope scope : app.googlefit.GoogleFitManager.companion.getSignInAccount().getImpliedScopes()) {
            scopes.add(scope.getScopeUri());
        }
        GoogleSignIn.signInLocal(ctx, scopes); // only to read the Fit store back
        assertNull(find(end));
    }

    /** Connecting on the Fit screen (health data row) shows on the settings row when the tab comes back. */
    @Test
    public void connectOnTheFitScreenShowsOnTheSettingsRow() {
        ActivityController<LWIndexActivity> index = screens.controller(LWIndexActivity.class,
                new Intent(ctx, LWIndexActivity.class).putExtra(LWIndexActivity.CURRENT_TAB_PARMS, 4));
        index.get().findViewById(R.id.setting_health_data).performClick();
        // Pausing and stopping the index activity matches it being covered by the Fit screen, so
        // restarting it later runs its resume path.
        index.pause().stop();
        FitActivity fit = screens.next(index.get(), FitActivity.class);
        fit.findViewById(R.id.ly_google_fit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fit_next).performClick();
        // Every pending sign-in request is answered with the result of a freshly built hub
        // activity, idling between rounds, until none are left.
        for (ShadowActivity.IntentForResult signIn; (signIn = shadowOf(fit).getNextStartedActivityForResult()) != null; idle()) {
            Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
            shadowOf(fit).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        }
        assertTrue(((SwitchCompat) fit.findViewById(R.id.sw_google_fit)).isChecked());
        fit.finish();
        // Restart and resume stand for returning to the tab, which must now show the sync switch
        // as checked.
        index.restart().resume();
        idle();
        assertTrue(((SwitchCompat) index.get().findViewById(R.id.setting_sync_google).findViewById(R.id.switch_btn)).isChecked());
    }

    private Activity settings() {
        return screens.tab(4);
    }

    /** Taps the sync row; when that opens the sign-in screen, signs in there and hands its result back. */
    private void toggleSync(Activity index) {
        index.findViewById(R.id.setting_sync_google).performClick();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(index).getNextStartedActivityForResult();
        // Skips any started-for-result intent that is not the sign-in hub; when none is left, the
        // click needed no sign-in, as when switching sync off.
        while (signIn != null && !SignInHubActivity.class.getName().equals(signIn.intent.getComponent().getClassName())) {
            signIn = shadowOf(index).getNextStartedActivityForResult();
        }
        if (signIn != null) {
            Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
            shadowOf(index).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        }
        idle();
    }

    /** What the workout screen does at the end: the record is saved and the result page opens. */
    private long finishWorkout(double calories) {
        // End is one second in the past, inside the read window that stops one second after it.
        long end = System.currentTimeMillis() - 1000;
        // saveWorkout must report success; the workout spans the ten minutes before end and
        // carries the given calories.
        assertTrue(WorkoutDbUtils.saveWorkout(ctx, new Workout(end - 600_000, end, 500_000, 100_000, 0, 0, 0, 10, 10, 10, calories, 0)));
        screens.open(ExerciseResultNewActivity.class);
        return end;
    }

    private Session waitForSession(long end) throws Exception {
        // Polls up to 100 times, 30 ms apart, until the session appears in Fit.
        for (int i = 0; i < 100 && find(end) == null; i++) {
            Thread.sleep(30);
            idle();
        }
        Session session = find(end);
        assertTrue("no session in Fit", session != null);
        return session;
    }

    private Session find(long end) throws Exception {
        for (Session s : read(end).getSessions()) {
            // Sessions are matched by identifier, which must be the end time written as a decimal
            // string.
            if (s.getIdentifier().equals("" + end)) {
                return s;
            }
        }
        return null;
    }

    private SessionReadResponse read(long end) throws Exception {
        // Reads sessions from one hour before end to one second after, with their calories data;
        // getResult is taken at once, so the task must already have completed.
        return Fitness.getSessionsClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                .readSession(new SessionReadRequest.Builder().setTimeInterval(end - 3_600_000, end + 1000, TimeUnit.MILLISECONDS)
                        .read(DataType.TYPE_CALORIES_EXPENDED).build()).getResult();
    }

    private static DialogFragment lastDialog(FragmentActivity activity) {
        // Walks the activity's fragments and two levels of their children, and keeps the last
        // DialogFragment seen in that order, or null when none is found.
        DialogFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            found = f instanceof DialogFragment ? (DialogFragment) f : found;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                found = c instanceof DialogFragment ? (DialogFragment) c : found;
                for (Fragment g : c.getChildFragmentManager().getFragments()) {
                    found = g instanceof DialogFragment ? (DialogFragment) g : found;
                }
            }
        }
        return found;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including callbacks posted by the sync
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
