/*
 * Keeps a foreground notification that shows the running time of the shared WorkoutTimer.
 * onStartCommand starts the timer, posts the notification under id 101, then registers a tick
 * listener under the key "service" that rewrites the notification text at most once per second.
 * Every later update reuses the builder made in showForegroundNotification, so the notification
 * must be shown before ticks arrive. onDestroy puts a no-op listener under the same key.
 */
package fat.burnning.plank.fitness.loseweight.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.utils.reminder.Reminder;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;

import app.workout2.WorkoutTimer;

public class StopWatchService extends Service {
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Starts at -1 so the first tick at any nonnegative time differs from it and is always shown.
     */
    private int lastShownSecond = -1;

    private void showForegroundNotification(Service service) {
        new Reminder.Builder(service).build();
        Intent intent = new Intent(service, LWIndexActivity.class);
        intent.putExtra("CURRENT_TAB_PARMS", 8);

        // FLAG_IMMUTABLE is only added on API 23 and above; older releases get FLAG_UPDATE_CURRENT
        // alone.
        PendingIntent intent2 = PendingIntent.getActivity(service, 0, intent, Build.VERSION.SDK_INT >= 23
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder is kept in a field so updates change only the content text and keep the
        // icons, color, ongoing flag and tap intent.
        notificationBuilder = new NotificationCompat.Builder(service, "exercise");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(service.getString(R.string.app_name));
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_notification_right));
        notificationBuilder.setColor(ContextCompat.getColor(service, R.color.green));
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(intent2);
        // Every later update posts under the same id 101, which replaces this notification rather
        // than adding a second one.
        service.startForeground(101, notificationBuilder.build());
    }

    private void updateNotificationText(String text) {
        notificationBuilder.setContentText(getString(R.string.timer) + ":" + text);
        // Calling startForeground again with the same id is how the refreshed text is posted.
        startForeground(101, notificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Replace the listener under the same key so the shared timer no longer refers to this
        // service.
        WorkoutTimer.getInstance().addListener("service", new WorkoutTimer.TickListener() {
            @Override
            public void onTick(long time) {
            }
        });
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WorkoutTimer.getInstance().start();
        showForegroundNotification(this);
        // Registered only after the notification is shown, because the tick handler needs the
        // builder that call creates.
        WorkoutTimer.getInstance().addListener("service", new WorkoutTimer.TickListener() {
            @Override
            public void onTick(long time) {
                // only refresh the notification once per elapsed second
                int currentSecond = (int) (time / 1000);
                if (lastShownSecond != currentSecond) {
                    String timeStr = WorkoutTimer.formatTime(time);
                    StopWatchService.this.updateNotificationText(timeStr);
                    lastShownSecond = currentSecond;
                }
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

}
