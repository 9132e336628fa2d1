package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.reminder.ReminderItem;
import com.android.utils.reminder.ReminderReceiver;
import com.android.utils.reminder.ReminderScheduler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.promo.PrefsStore;
import app.reminder2.ReminderHelper;
import fat.burnning.plank.fitness.loseweight.activity.SettingReminder;
import fat.burnning.plank.fitness.loseweight.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @Rule
    public final Screens screens = new Screens();
    private Context ctx;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        ReminderScheduler.cancelAll(ctx); // the reminder store is a process-wide cache
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /** Settings tab, reminder row, + and a time: the alarm fires a notification that opens the app. */
    @Test
    public void reminderSetInSettingsFiresAndOpensTheApp() throws Exception {
        Activity index = screens.tab(4);
        index.findViewById(R.id.setting_reminder).performClick();
        Activity screen = screens.next(index, SettingReminder.class);
        screen.findViewById(R.id.fab).performClick();
        // Seconds and milliseconds are zeroed so the alarm's trigger equals at's millis exactly.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The list holds one row besides the reminders, so one reminder gives a count of 2.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(ReminderReceiver.ACTION_REMINDER, shadowOf(alarm.operation).getSavedIntent().getAction());
        // Sending the operation delivers the alarm to the receiver the way the alarm manager
        // would.
        alarm.operation.send();
        idle();

        Notification shown = notifications().getNotification(0);
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notification", false));
        PrefsStore.saveString(ctx, "is_new_user", "no"); // set up through settings: not a new user
        assertEquals(LWIndexActivity.class, StartApp.launch(open).getClass());
    }

    /** Snooze hides the notification and shows it again 10 minutes later; the exercise snooze waits 30 minutes. */
    @Test
    public void snoozeReschedulesTheReminder() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        ReminderScheduler.addReminder(ctx, new ReminderItem(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        long before = now();
        // The first action on the reminder notification is the snooze.
        notifications().getNotification(0).actions[0].actionIntent.send();
        idle();
        assertNull(notifications().getNotification(0));
        ShadowAlarmManager.ScheduledAlarm later = alarm(ReminderReceiver.ACTION_REMINDER_LATER_SHOW);
        assertDue(10, before, later);
        later.operation.send();
        idle();
        assertNotNull(notifications().getNotification(0));

        before = now();
        ReminderHelper.snoozeExerciseReminder(ctx);
        ShadowAlarmManager.ScheduledAlarm exercise = alarm(ReminderReceiver.ACTION_EXERCISE_SNOOZE);
        assertDue(30, before, exercise);
        exercise.operation.send();
        idle();
        assertNotNull(notifications().getNotification(ReminderReceiver.VAL_ID_EXERCISE_SNOOZE));
    }

    /** A reminder set for the day after tomorrow only: the daily check arms it on that day, and it fires then. */
    @Test
    public void reminderTwoDaysAheadFiresOnItsDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Zone offset that makes local time 08:00 now. now() % day is the UTC time of day. At
        // 05:30 UTC the offset is 8 − 5.5 = +2.5 h, and at 20:00 UTC it is −12 h.
        int day = 86_400_000, morning = (int) (8 * 3_600_000L - now() % day);
        try {
            TimeZone.setDefault(new SimpleTimeZone(morning, "08:00 today"));   // the phone's clock
            ReminderItem item = new ReminderItem(12, 0);
            // Indexed by DAY_OF_WEEK − 1, so Sunday (1) is index 0.
            item.repeat = new boolean[7];
            Calendar at = Calendar.getInstance();
            at.add(Calendar.DAY_OF_YEAR, 2);
            item.repeat[at.get(Calendar.DAY_OF_WEEK) - 1] = true;
            ReminderScheduler.addReminder(ctx, item);
            ShadowAlarmManager.ScheduledAlarm cycle = alarm(ReminderReceiver.ACTION_REMINDER_CYCLE);
            // Only the daily check is armed. The reminder itself gets no alarm until its day.
            assertEquals(1, alarms.getScheduledAlarms().size());

            // Adding two days to the offset moves the local clock 48 h ahead without changing the
            // system clock.
            TimeZone.setDefault(new SimpleTimeZone(morning + 2 * day, "08:00 two days on"));
            cycle.operation.send();
            idle();
            alarm(ReminderReceiver.ACTION_REMINDER).operation.send();
            idle();
            assertNotNull(notifications().getNotification(0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The alarm is due the given minutes after the snooze (the snooze counts from the start of its minute). */
    private static void assertDue(int minutes, long before, ShadowAlarmManager.ScheduledAlarm alarm) {
        // The lower bound allows a minute of slack. For example, a snooze at 12:00:45 for 10 min
        // may be due at 12:10:00, which is above 12:09:45.
        long delay = minutes * 60_000L;
        long trigger = alarm.getTriggerAtMs();
        assertTrue(before + " " + trigger, trigger >= before - 60_000 + delay && trigger <= now() + delay);
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // Returns the first alarm with the action, and throws if none is scheduled.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /** Switching a reminder off on the reminder screen leaves no alarm and no job behind. */
    @Test
    public void disabledReminderDoesNotFire() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        ReminderScheduler.addReminder(ctx, new ReminderItem(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertFalse(alarms.getScheduledAlarms().isEmpty());
        Activity screen = screens.open(SettingReminder.class, new Intent(ctx, SettingReminder.class).putExtra("id", 0x801));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Laid out so child 0, the first reminder's row, exists before its switch is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.isSelected).performClick();
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Turning the reminder off must also leave no scheduled job, not just no alarm.
        List<?> jobs = ((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertTrue(jobs.isEmpty());
    }

    /** The wall clock the app reads (through Calendar). */
    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
