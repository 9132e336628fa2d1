/*
 * Holds process-wide workout settings and callbacks in one lazily created instance, and forwards
 * workout-record queries to the database helpers using the context stored by init. init must run
 * before getExercises, getExercisesBetween or getNextExercise, because those pass appContext,
 * which stays null until then. Listeners set through the setters are kept here so other screens
 * can reach them through getInstance, and notifyFinished fires the finish callback. showReminder
 * builds a notification from string resources and the stored progress count and posts it.
 */
package app.ids;

import app.data.Workout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.zj.lib.guidetips.GuideTips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.WorkoutManager;

import analytics.EventLogger;
import app.promo.ViewUtils;

import app.workout3.WorkoutDbUtils;

public class TrainingManager {

    public boolean dataReady = false;
    public boolean dataLoaded = false;
    public boolean completed = false;
    public int mode = 0;
    public boolean dirty = false;
    public boolean soundEnabled = true;
    public static Activity mainActivity;
    public static Activity currentActivity;

    public Class targetClass;
    public Class listClass;

    public LabelProvider titleProvider;
    public ExitListener exitListener;
    public Map<Integer, Integer> actionCounts = new HashMap<>();
    public boolean shown = false;
    public static String appName;
    public static boolean initialized;

    public Map<Integer, String> labelMap = new HashMap<>();
    public HashMap<Integer, Integer> durationMap = new HashMap<>();
    public Map<Integer, List<GuideTips>> exerciseMap = new HashMap<>();

    private ResultListener resultListener;
    private FinishCallback finishCallback;
    private static TrainingManager instance;
    private Context appContext;
    private Map<Integer, String> nameMap = new HashMap<>();

    /**
     * Double-checked locking creates the single instance. The context argument is not used, so a
     * later call with a different context returns the same object.
     */
    public static TrainingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TrainingManager.class) {
                if (instance == null) {
                    instance = new TrainingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the three flags on the shared instance rather than on this, which is the same object
     * when the caller got it from getInstance.
     */
    public void markAllDone() {
        instance.dataLoaded = true;
        instance.dataReady = true;
        instance.completed = true;
    }

    public List<Workout> getExercises(boolean includeAll) {
        return WorkoutDbUtils.getWorkouts(appContext, includeAll);
    }

    public List<Workout> getExercisesBetween(long start, long end) {
        return WorkoutDbUtils.getWorkoutsBetween(appContext, start, end);
    }

    public Workout getNextExercise() {
        return WorkoutDbUtils.getLatestRecord(appContext);
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    /**
     * Stores the context that every database query here uses, and copies the name into the static
     * appName and into EventLogger so both hold it.
     */
    public void init(Context context, String name, Class target, Class list, boolean enableSound) {
        this.appContext = context;
        appName = name;
        this.targetClass = target;
        this.listClass = list;
        this.soundEnabled = enableSound;
        EventLogger.appName = name;
    }

    /**
     * Whether the voice options are offered (the sound switch given to init).
     */
    public boolean isVoiceAvailable() {
        return soundEnabled;
    }

    public void notifyFinished() {
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    /**
     * True when the record list from WorkoutManager is non-empty.
     */
    public boolean hasActiveRecords() {
        int count = WorkoutManager.getInstance().getRecords(appContext).size();
        return count != 0;
    }

    public void setExerciseMap(Map<Integer, List<GuideTips>> map) {
        this.exerciseMap = map;
    }

    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    @SuppressLint("StringFormatInvalid")
    public void showReminder(Context context, String title) {
        // Picks one template from the string array at the index ViewUtils reports, then fills it
        // with the progress number, the given title and the app name. The heading is the reminder
        // title string formatted with the app name.
        String[] texts = context.getResources().getStringArray(ArrayIds.LABELS_ARRAY);
        String template = texts[ViewUtils.getLabelIndex(context)];
        // The number shown is one past the stored count: a stored count of 4 passes "5" as the
        // first format argument.
        int progress = ViewUtils.getProgressCount(context) + 1;
        String body = String.format(
                template,
                "" + progress,
                title,
                context.getResources().getString(PromptStrings.APP_NAME)
        );
        String heading = String.format(
                context.getString(PromptStrings.REMINDER_TITLE),
                context.getString(PromptStrings.APP_NAME)
        );
        ViewUtils.showNotification(context, heading, body);
    }

    public interface FinishCallback {
        void onFinish();
    }

    public interface LabelProvider {
        String getLabel(int index);
    }

    public interface ResultListener {
        void onResult(boolean success);
    }

    public interface ExitListener {
        void onExit();
    }
}
