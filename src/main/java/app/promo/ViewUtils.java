package app.promo;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.WorkoutProgress2;
import app.workout3.WorkoutPlanUtils;

/**
 * The state of the plans: the current workout type ("level": 0-2 the plans, 6 my training, ...)
 * and day, the progress of every level-day pair ("exercise_progress", a JSON array of
 * WorkoutProgress2 keyed "level-day"), plus small text, view and activity helpers.
 */
public class ViewUtils {

    /**
     * These key names are the stored data. Renaming them loses the saved level, day and progress.
     */
    static final String KEY_LEVEL = "tag_level_pos";
    static final String KEY_DAY = "tag_day_pos";
    static final String KEY_PROGRESS = "exercise_progress";

    /**
     * Weak references never keep a destroyed activity alive; unregister drops the cleared ones.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    // ---- current level ----

    public static int getCurrentLevel(Context context) {
        return PrefsStore.getInt2(context, KEY_LEVEL, 0);
    }

    /**
     * These getters all return the one stored level under different names.
     */
    public static int getCurrentPlan(Context context) {
        return getCurrentLevel(context);
    }

    public static int getPlanIndex(Context context) {
        return getCurrentLevel(context);
    }

    public static int getWorkoutLevel(Context context) {
        return getCurrentLevel(context);
    }

    public static int getModeType(Context context) {
        return getCurrentLevel(context);
    }

    public static int getCurrentWorkoutId(Context context) {
        return getCurrentLevel(context);
    }

    public static int getWorkoutVersion(Context context) {
        return getCurrentLevel(context);
    }

    public static void setCurrentLevel(Context context, int level) {
        PrefsStore.saveInt(context, KEY_LEVEL, level);
    }

    public static void setCurrentPlan(Context context, int level) {
        setCurrentLevel(context, level);
    }

    public static void setPlanId(Context context, int level) {
        setCurrentLevel(context, level);
    }

    public static void setChallengeLevel(Context context, int level) {
        setCurrentLevel(context, level);
    }

    // ---- current day (for my training: the plan id) ----

    public static int getCurrentDay(Context context) {
        // A negative stored day reads as 0; the level is not clamped.
        return Math.max(PrefsStore.getInt2(context, KEY_DAY, 0), 0);
    }

    public static int getDayIndex(Context context) {
        return getCurrentDay(context);
    }

    public static int getWorkoutDay(Context context) {
        return getCurrentDay(context);
    }

    public static int getPlanId(Context context) {
        return getCurrentDay(context);
    }

    public static void setCurrentDay(Context context, int day) {
        PrefsStore.saveInt(context, KEY_DAY, day);
    }

    public static void setDayIndex(Context context, int day) {
        setCurrentDay(context, day);
    }

    public static void setCurrentWorkout(Context context, int day) {
        setCurrentDay(context, day);
    }

    public static void resetDayProgress(Context context, int day) {
        setCurrentDay(context, day);
    }

    public static void setChallengeDay(Context context, int day) {
        setCurrentDay(context, day);
    }

    // ---- progress ----

    public static HashMap<String, WorkoutProgress2> getProgressMap(Context context) {
        HashMap<String, WorkoutProgress2> map = new HashMap<>();
        String json = PrefsStore.getThirtyDayFitString(context, KEY_PROGRESS, "");
        // Missing or empty data gives an empty map.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries without level or day are skipped; the other fields default to 0.
                if (obj == null || !obj.has("level") || !obj.has("day")) {
                    continue;
                }
                WorkoutProgress2 item = new WorkoutProgress2(obj.getInt("level"), obj.getInt("day"),
                        obj.optInt("progress"), obj.optLong("updateTime"), obj.optInt("warmSize"),
                        obj.optInt("coolSize"), obj.optInt("index"), obj.optInt("totalSize"));
                // The key is "level-day", e.g. "0-5". A later duplicate overwrites the earlier
                // one.
                map.put(item.level + "-" + item.day, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<String, WorkoutProgress2> getWorkoutProgressMap(Context context) {
        return getProgressMap(context);
    }

    public static HashMap<String, WorkoutProgress2> loadProgressMap(Context context) {
        return getProgressMap(context);
    }

    /**
     * Only the values are written; getProgressMap rebuilds the key from level and day.
     */
    public static String toJson(HashMap<String, WorkoutProgress2> map) {
        JSONArray array = new JSONArray();
        if (map != null) {
            for (WorkoutProgress2 item : map.values()) {
                if (item != null) {
                    array.put(item.toJson());
                }
            }
        }
        return array.toString();
    }

    /**
     * Stores the progress (0-100) of one day of a level, stamped with the current time.
     */
    public static void setDayProgress(Context context, int level, int day, int progress) {
        HashMap<String, WorkoutProgress2> map = getProgressMap(context);
        // Replaces the whole entry, so warmSize, coolSize, index and totalSize are not copied from
        // the old one.
        map.put(level + "-" + day, new WorkoutProgress2(level, day, progress, System.currentTimeMillis()));
        PrefsStore.saveString(context, KEY_PROGRESS, toJson(map));
    }

    public static void saveDayProgress(Context context, int level, int day, int progress) {
        setDayProgress(context, level, day, progress);
    }

    public static void saveProgress(Context context, int level, int day, int progress) {
        setDayProgress(context, level, day, progress);
    }

    public static void saveRecentWorkout(Context context, int level, int day, int progress) {
        setDayProgress(context, level, day, progress);
    }

    public static void saveWorkoutState(Context context, int level, int day, int progress) {
        setDayProgress(context, level, day, progress);
    }

    public static void resetProgress(Context context) {
        // An empty string, which getProgressMap reads as no progress.
        PrefsStore.saveString(context, KEY_PROGRESS, "");
    }

    /**
     * Remembers the current day as the last day done in the current level.
     */
    public static void recordProgress(Context context) {
        // For example, level 1 gives the key "Category0_Level1_lastday", holding the current day.
        PrefsStore.saveInt(context, buildLevelKey(getPlanKeyPrefix(context), getCurrentLevel(context)), getCurrentDay(context));
    }

    /**
     * Days of the current level whose progress reached 100.
     */
    public static int getProgressCount(Context context) {
        int level = getCurrentLevel(context);
        int count = 0;
        for (WorkoutProgress2 item : getProgressMap(context).values()) {
            // Any value of 100 or more counts the day as done, whatever its updateTime.
            if (item.level == level && item.progress >= 100) {
                count++;
            }
        }
        return count;
    }

    /**
     * The reminder text of the current plan: 0-2 for the three levels, 0 for any other workout.
     */
    public static int getLabelIndex(Context context) {
        int level = getCurrentLevel(context);
        // Levels outside 0-2, such as my training or the challenge, share label 0.
        return level >= 0 && level <= 2 ? level : 0;
    }

    /**
     * The day reached in a plan: its first day below 100% progress, or its last day.
     */
    public static int getDayCount(Context context, int level) {
        // An empty day list gives 0 days.
        int days = helper.WorkoutHelper.getInstance().getDayList(context, level).size();
        HashMap<String, WorkoutProgress2> map = getProgressMap(context);
        for (int day = 0; day < days; day++) {
            WorkoutProgress2 item = map.get(level + "-" + day);
            if (item == null || item.progress < 100) {
                // This is the first unfinished day; a missing entry counts as unfinished.
                return day;
            }
        }
        // When every day is done, the result stays on the last day, not past it. No days gives 0.
        return Math.max(days - 1, 0);
    }

    /**
     * The current day (for my training: the plan id) when the level is the current one, else 0.
     */
    public static int getDayCountFor(Context context, int level) {
        return getCurrentLevel(context) == level ? getCurrentDay(context) : 0;
    }

    /**
     * True for a rest day of a plan (a day without exercises).
     */
    public static boolean isBonusDay(Context context, int level, int day) {
        List<com.cylalor.workouthelper.vo.DayVo> days = helper.WorkoutHelper.getInstance().getDayList(context, level);
        // A day out of range is never a rest day.
        return day >= 0 && day < days.size() && days.get(day).dayList.isEmpty();
    }

    /**
     * Whether a download task id (level * 1000 + day * 10 + ...) is a day of one of the three
     * plans, whose names carry the day.
     */
    public static boolean hasVariant(int taskId) {
        // For example, 2150 gives level 2 and true, while 3010 gives false. Division truncates
        // toward zero, so -999 also gives level 0.
        int level = taskId / 1000;
        return level >= 0 && level <= 2;
    }

    public static String getProgressKey(int category, int level) {
        // For example, category 0 and level 2 give "Category0_Level2_progress".
        return "Category" + category + "_Level" + level + "_progress";
    }

    public static String keyName(int category, int level) {
        return getProgressKey(category, level);
    }

    public static String getPlanKeyPrefix(Context context) {
        // Always category 0; the context is not used.
        return "Category0_Level";
    }

    public static String buildLevelKey(String prefix, int level) {
        return prefix + level + "_lastday";
    }

    public static int getDefaultTrainingPlanIndex(Context context) {
        return PrefsStore.getInt2(context, "guide_level", 0);
    }

    public static boolean isMale(Context context) {
        // The default is 2 when unset, so an unknown gender counts as not male; only 1 is male.
        return PrefsStore.getInt2(context, "user_gender", 2) == 1;
    }

    // ---- text and views ----

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            // A null text shows as empty rather than as "null".
            view.setText(text == null ? "" : text);
        }
    }

    public static void setTextSafely(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static String getDayTitle(Context context, int day) {
        return WorkoutPlanUtils.getDayTitle(context, day);
    }

    public static String getDayName(Context context, int day) {
        return getDayTitle(context, day);
    }

    public static int dpToPx(Context context, float dp) {
        // Same rounding as DensityUtils.dpToPx: 10dp at density 2.625 gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatDuration(int millis) {
        return formatTime(millis);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        // Negative input shows 00:00. For example, 3,725,000 ms gives "1:02:05" and 125,000 ms
        // gives "02:05".
        long seconds = Math.max(millis, 0) / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /**
     * An asset as text, "" when it cannot be read.
     */
    public static String readAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoding happens once, after all bytes are read, so a multi-byte character split
                // across buffers stays whole.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing asset and a read error both give "", the same as an empty file.
            return "";
        }
    }

    public static void openVideoUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification that opens the app's launcher screen.
     */
    public static void showNotification(Context context, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Once a channel exists, creating it again updates only its name; the importance set here
        // no longer changes.
        String channelId = "workout_reminder";
        // Channels exist only from API 26; below that the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(fat.burnning.plank.fitness.loseweight.R.string.td_reminder_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true);
        // This is null when the app has no launcher activity, and then the notification has no tap
        // action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Fixed id 1, so each call replaces the previous notification instead of adding another.
        manager.notify(1, builder.build());
    }

    // ---- open activities ----

    public static synchronized void register(Activity activity) {
        // Nothing checks for duplicates, so registering twice adds two entries.
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void unregister(Activity activity) {
        // The loop runs backward so removing by index does not skip an entry. It also prunes
        // entries that were already collected.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    public static synchronized boolean isActivityRunning(Class<?> cls) {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            // The class must match exactly: a subclass does not count, and neither does a
            // finishing activity.
            if (a != null && a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open activity.
     */
    public static synchronized void release() {
        // Iterates a copy, so a change to the list during finish() cannot break the loop.
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // The list is cleared at once, without waiting for the activities to be destroyed.
        activities.clear();
    }

    public static synchronized void clearAll() {
        // Forgets every activity without finishing it.
        activities.clear();
    }
}
