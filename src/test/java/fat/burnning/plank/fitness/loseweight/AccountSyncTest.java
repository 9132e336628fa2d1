/*
 * Drives the account row of the settings tab under Robolectric: Google and Facebook sign-in,
 * backup upload and merge, logout, the delete-data reset and a sync with no network. Each provider
 * activity's result is handed back to the settings activity by hand. Each test opens a fresh
 * LWIndexActivity on the settings tab through openSettings and clicks through the row's sheet and
 * dialogs. Because the sync and delete work finishes off the main thread, it then waits on the
 * sync status stored in LoginSp. The uploaded backup is read back as JSON from the app's files
 * directory. A second device is imitated by writing a changed copy through FirebaseStorage, or by
 * clearing local plans before the next sync.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.lg.LoginSp;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.zj.lib.setting.view.AccountRowView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.LoginEvent;
import app.data.Workout;
import app.login.AuthHelpersKt;
import app.promo.PrefsStore;
import app.promo.TrainingPlanStore;
import app.workout3.WorkoutDbUtils;

/** The account row of the settings tab: login, backup sync, logout, delete user data. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    /**
     * Path of the backup object for the signed-in uid; prefixed with firebase_storage under the
     * files directory, it names the uploaded JSON as a local file the tests read.
     */
    private static final String BACKUP = "user_data/" + FirebaseAuth.LOCAL_UID + "/remote_backup.json";

    /**
     * The Robolectric application, used by every helper that reads preferences, strings or files.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Only one settings activity lives at a time: openSettings destroys the previous one before
     * building the next, and tearDown destroys the last.
     */
    private ActivityController<LWIndexActivity> controller;
    /**
     * Filled by onLogin while this instance is registered on the default EventBus; only the
     * Facebook test registers, so it stays empty in the others.
     */
    private final List<LoginEvent> loginEvents = new ArrayList<>();

    /**
     * Receives LoginEvent posts from the login flow; the Facebook test expects exactly one,
     * carrying the failure.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents.add(event);
    }

    /**
     * Unregisters from the process-wide EventBus before destroying the activity; the null check
     * covers tests that failed before opening settings.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Walks the Google path: the row first shows the backup title, and its click opens the sheet
     * with the login layout. The Google button then starts SignInHubActivity for result. The hub
     * is built and set up from that very intent, and its result code and intent are handed back to
     * the settings activity, as the system would do after the hub finishes.
     */
    @Test
    public void googleLoginFromTheAccountRowShowsTheUser() {
        Activity activity = openSettings();
        assertEquals(ctx.getString(R.string.set_backup), rowTitle(activity));
        accountRow(activity).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ly_login).getVisibility());
        sheet.findViewById(R.id.bg_google).performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult is given the same request intent, so the activity gets the result under
        // the request code checked here.
        assertEquals(30001, request.requestCode);
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // The row follows the sync's event, which comes after the stored status.
        await(() -> accountRow(activity).getDescriptor().getSyncState().getStatus() == 2);

        // The row's title and subtitle must switch from the backup prompt to the account's name
        // and email, and the stored status must agree with the row's.
        assertTrue(AuthHelpersKt.isLoggedIn());
        assertEquals(FirebaseAuth.LOCAL_NAME, rowTitle(activity));
        assertEquals(FirebaseAuth.LOCAL_EMAIL, text(accountRow(activity), R.id.sub_title));
        assertEquals(2, LoginSp.INSTANCE.getSyncStatus().getStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the sync runs without the sheet opening again
    }

    /**
     * Facebook path with a connection failure. FacebookActivity forwards to the Facebook app's
     * package, and the test answers that request with RESULT_CANCELED plus error extras.
     * FacebookActivity's own result is then forwarded to the settings activity.
     */
    @Test
    public void facebookLoginFailsWhenOffline() {
        Activity activity = openSettings();
        // Registered only here, after openSettings, so onLogin collects just the events of this
        // login attempt.
        EventBus.getDefault().register(this);
        // Reaches the provider under this authority through the content resolver before the
        // Facebook button is clicked; the client is closed at once and never used.
        ctx.getContentResolver().acquireContentProviderClient("fat.burnning.plank.fitness.loseweight.FacebookInitProvider").close();
        accountRow(activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bg_facebook).performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64206, request.requestCode);
        ActivityController<FacebookActivity> fbController = Robolectric.buildActivity(FacebookActivity.class, request.intent);
        // Set before setup, so FacebookActivity sees the settings activity as the one that started
        // it.
        shadowOf(fbController.get()).setCallingActivity(activity.getComponentName());
        Activity facebook = fbController.setup().get();
        ShadowActivity.IntentForResult proxy = shadowOf(facebook).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", proxy.intent.getComponent().getPackageName());
        // The error message put in the extras is what the LoginEvent's error text is later
        // expected to end with.
        shadowOf(facebook).receiveResult(proxy.intent, Activity.RESULT_CANCELED, new Intent()
                .putExtra("error_code", "CONNECTION_FAILURE").putExtra("error_message", "net::ERR_INTERNET_DISCONNECTED"));
        // Runs the work queued by the cancelled result so FacebookActivity has set its own result
        // before the next line reads it.
        idle();
        shadowOf(activity).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        idle();

        // A single failed LoginEvent, a network-error toast among the activity's texts and an
        // unchanged row title show the failure reached the user without a sign-in.
        assertEquals(1, loginEvents.size());
        assertFalse(loginEvents.get(0).isSuccess());
        assertEquals("Facebook login error: net::ERR_INTERNET_DISCONNECTED", loginEvents.get(0).getError().getMessage());
        assertFalse(AuthHelpersKt.isLoggedIn());
        assertTrue(StartApp.texts(activity).contains(ctx.getString(R.string.toast_network_error)));
        assertEquals(ctx.getString(R.string.set_backup), rowTitle(activity));
    }

    /**
     * Syncs once to find the local data in the uploaded backup. It then writes a changed backup as
     * another device would and syncs again. The second sync must merge in the remote workout, the
     * remote weight and a newer preference.
     */
    @Test
    public void syncUploadsTheBackupAndMergesBackWhatAnotherDeviceWrote() throws Exception {
        signIn();
        // The second timestamp is the endTime the uploaded history is checked for below.
        WorkoutDbUtils.saveWorkout(ctx, new Workout(1_700_000_000_000L, 1_700_000_600_000L, 600_000, 0, 0, 0, 0, 5, 10, 10, 50, 0));
        // Weights are kept as one JSON array string under data_weight; the second entry has no
        // height and must still survive both syncs.
        PrefsStore.saveString(ctx, "data_weight", "[{\"date\":1700000000000,\"weight\":70,\"height\":170,\"precisionTime\":0,\"timeStamp\":1},"
                + "{\"date\":1699900000000,\"weight\":71,\"precisionTime\":0,\"timeStamp\":1}]");   // a weight logged without a height
        Activity activity = openSettings();

        accountRow(activity).performClick();
        awaitSync();
        assertEquals(2, LoginSp.INSTANCE.getSyncStatus().getStatus());
        File stored = new File(ctx.getFilesDir(), "firebase_storage/" + BACKUP);
        // The backup is one JSON object whose history and data_weight values are themselves JSON
        // array strings, so they are parsed a second time.
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        JSONArray history = new JSONArray(backup.getString("history"));
        assertEquals(1, history.length());
        assertEquals(1_700_000_600_000L, history.getJSONObject(0).getLong("endTime"));

        // Another device adds a workout, a weight and a newer unit setting, and uploads.
        history.put(new JSONObject(history.getJSONObject(0).toString()).put("endTime", 1_700_100_600_000L).put("date", 1_700_100_000_000L));
        backup.put("history", history.toString());
        backup.put("data_weight", new JSONArray(backup.getString("data_weight"))
                .put(new JSONObject("{\"date\":1700100000000,\"weight\":69,\"height\":170,\"precisionTime\":0,\"timeStamp\":2}")).toString());
        // Preferences travel as entries of type, value and time; a time one minute past now makes
        // the remote weight_unit newer than the local value, so the merge must take it.
        backup.put("prefs", backup.getJSONObject("prefs").put("weight_unit",
                new JSONObject().put("type", "i").put("value", 1).put("time", System.currentTimeMillis() + 60_000)));
        File other = new File(ctx.getCacheDir(), "other_device.json");
        Files.write(other.toPath(), backup.toString().getBytes(StandardCharsets.UTF_8));
        // Uploading to the same reference replaces the backup that the next sync downloads.
        FirebaseStorage.getInstance().getReference().child(BACKUP).putFile(Uri.fromFile(other));

        accountRow(activity).performClick();
        awaitSync();
        assertEquals(2, LoginSp.INSTANCE.getSyncStatus().getStatus());
        List<Workout> workouts = WorkoutDbUtils.getWorkouts(ctx, true);
        assertEquals(2, workouts.size());
        assertEquals(1_700_100_600_000L, workouts.get(1).getEndTime());
        String weights = PrefsStore.getThirtyDayFitString(ctx, "data_weight", "");
        assertTrue(weights, weights.contains("1699900000000") && weights.contains("1700000000000") && weights.contains("1700100000000"));
        // The merged unit must land in the thirtyDayFit preferences file as the int 1.
        assertEquals(1, ctx.getSharedPreferences("thirtyDayFit", Context.MODE_PRIVATE).getInt("weight_unit", 0));
    }

    /**
     * Two devices on one account: device A adds a plan named Evening and syncs. Its plan list and
     * the plan's action file are then wiped, leaving the state of a device with no plans. A second
     * sync must then restore both.
     */
    @Test
    public void aPlanMadeOnOneDeviceComesBackOnAnother() throws Exception {
        signIn();
        ActionListVo action = new ActionListVo();
        action.actionId = 10;
        action.time = 20;
        action.unit = "s";
        TrainingPlanStore.addPlanEntry(ctx, "Evening");
        TrainingPlanStore.saveActionVoResults(ctx, "Evening", List.of(action));
        // The entry's content names the SharedPreferences file that holds the plan's actions; it
        // is cleared below along with the plan list.
        String actionFile = TrainingPlanStore.getDayVos(ctx).get(0).content;
        Activity activity = openSettings();
        accountRow(activity).performClick();
        awaitSync();

        // Device B: the same account, no plans of its own.
        TrainingPlanStore.clearAll(ctx);
        // commit writes synchronously, so the file is empty before the next sync reads local
        // plans.
        ctx.getSharedPreferences(actionFile, Context.MODE_PRIVATE).edit().clear().commit();
        accountRow(activity).performClick();
        awaitSync();
        assertEquals(2, LoginSp.INSTANCE.getSyncStatus().getStatus());
        DayVo plan = TrainingPlanStore.getDayVos(ctx).get(0);
        assertEquals("Evening", plan.name);
        assertEquals(10, plan.dayList.get(0).actionId);
        // The backup written by the second sync still holds the plan under training_plan, so
        // restoring it did not drop it from the upload.
        File stored = new File(ctx.getFilesDir(), "firebase_storage/" + BACKUP);
        String plans = new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)).getString("training_plan");
        assertTrue(plans, plans.contains("Evening"));
    }

    /**
     * Opens the account sheet after a sync, where the logout layout names the account, then logs
     * out through the confirmation dialog's positive button.
     */
    @Test
    public void logoutFromTheAccountSheetClearsTheAccount() {
        signIn();
        Activity activity = openSettings();
        assertEquals(FirebaseAuth.LOCAL_NAME, rowTitle(activity));
        accountRow(activity).performClick();
        awaitSync();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ly_logout).getVisibility());
        assertEquals(FirebaseAuth.LOCAL_NAME, text(sheet.findViewById(R.id.ly_logout), R.id.tv_account));
        assertEquals(FirebaseAuth.LOCAL_EMAIL, text(sheet.findViewById(R.id.ly_logout), R.id.tv_sub_title));
        sheet.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(AuthHelpersKt.isLoggedIn());
        assertEquals(0, LoginSp.INSTANCE.getSyncStatus().getStatus()); // the account's sync state is forgotten
        assertEquals(ctx.getString(R.string.set_backup), rowTitle(activity));
        // The subtitle goes back to empty instead of keeping the email.
        assertEquals("", text(accountRow(activity), R.id.sub_title));
    }

    @Test
    public void resetAppDeletesTheStoredBackupAndSignsOut() {
        // Never synced: nothing stored, the delete still counts as done.
        signIn();
        Activity activity = openSettings();
        resetApp(activity);
        assertFalse(AuthHelpersKt.isLoggedIn());

        signIn();
        activity = openSettings();
        accountRow(activity).performClick();
        awaitSync();
        // The sync after signing in again uploads a backup. The second reset must remove it from
        // storage and clear both the sign-in and the sync status.
        File stored = new File(ctx.getFilesDir(), "firebase_storage/" + BACKUP);
        assertTrue(stored.isFile());
        resetApp(activity);
        assertFalse(stored.exists());
        assertFalse(AuthHelpersKt.isLoggedIn());
        assertEquals(0, LoginSp.INSTANCE.getSyncStatus().getStatus());
    }

    /**
     * With no active network the sync must stop before uploading. The row's own descriptor, not
     * only LoginSp, ends at status 3, and the backup file never appears.
     */
    @Test
    public void syncFailureLeavesTheErrorState() {
        signIn();
        Activity activity = openSettings();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        accountRow(activity).performClick();
        idle();
        assertEquals(3, accountRow(activity).getDescriptor().getSyncState().getStatus());
        assertFalse(new File(ctx.getFilesDir(), "firebase_storage/" + BACKUP).exists());
    }

    // --- helpers

    private Activity openSettings() {
        // A test that reopens settings, as the reset test does, destroys the activity it already
        // had, so only the newest one is alive.
        if (controller != null) controller.pause().stop().destroy();
        // The tab extra makes LWIndexActivity start on the settings tab, where the account row is.
        Intent intent = new Intent(ctx, LWIndexActivity.class).putExtra(LWIndexActivity.CURRENT_TAB_PARMS, LWIndexActivity.TAB_SETTING);
        controller = Robolectric.buildActivity(LWIndexActivity.class, intent).setup();
        // Runs what setup posted to the main looper, so the row's title and state are current when
        // the activity is returned.
        idle();
        return controller.get();
    }

    /**
     * Signs in straight through FirebaseAuth with a Google credential, skipping the sheet and
     * SignInHubActivity; the returned task is not awaited.
     */
    private static void signIn() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token", null));
    }

    /**
     * Clicks delete data and confirms it, then waits until the app reports signed out, which marks
     * the end of the delete work.
     */
    private void resetApp(Activity activity) {
        activity.findViewById(R.id.setting_delete_data).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !AuthHelpersKt.isLoggedIn());
    }

    /**
     * Takes the first AccountRowView in the window by depth-first search and fails at once if
     * there is none.
     */
    private static AccountRowView accountRow(Activity activity) {
        AccountRowView row = find(activity.getWindow().getDecorView(), AccountRowView.class);
        assertNotNull(row);
        return row;
    }

    private static String rowTitle(Activity activity) {
        return text(accountRow(activity), R.id.title);
    }

    /**
     * A missing id fails with a NullPointerException, and a view that is not a TextView fails with
     * a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Pre-order depth-first search: a matching view is returned before its children are looked at,
     * the first match among the children wins, and null means none in the subtree.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits until the stored status is anything but 1, so a finished sync and a failed one both
     * end the wait; callers assert which one it was.
     */
    private static void awaitSync() {
        await(() -> LoginSp.INSTANCE.getSyncStatus().getStatus() != 1);
    }

    /** The sync and delete work runs on an IO thread and answers on the main looper. */
    private static void await(BooleanSupplier done) {
        // Polls up to 250 times with 20 ms sleeps, about 5 s in all. On timeout it returns
        // quietly, and the caller's next assertion reports the failure. Each round idles first, so
        // results the IO thread posted are delivered before done is checked again.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the test fails instead of polling on.
                throw new RuntimeException(e);
            }
        }
        // One last idle delivers what the final round's background work posted.
        idle();
    }

    private static void idle() {
        // Runs every task due on the paused main looper; Robolectric does not run them between
        // test statements on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
