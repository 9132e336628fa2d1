package workout;

import android.content.Context;

import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.utils.WorkoutInfo;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.zj.lib.guidetips.GuideTips;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.Workout;
import app.workout3.WorkoutDbUtils;
import exercise.Exercise;
import exercise.ExerciseLoader;

/**
 * The workout data of the app: day lists per workout id (the asset named by WorkoutInfo's frame
 * map), the exercise list of the current language, and the frames of each exercise.
 */
public class WorkoutManager {

    /**
     * One instance per process; init must run before any read that needs info or context.
     */
    private static WorkoutManager instance;

    Context context;
    private WorkoutInfo info;
    private final Map<Long, ArrayList<DayVo>> dayCache = new HashMap<>();
    private boolean roundTime = false;

    private WorkoutManager() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized WorkoutManager getInstance() {
        if (instance == null) {
            instance = new WorkoutManager();
        }
        return instance;
    }

    public static void init(Context context, WorkoutInfo info) {
        WorkoutManager manager = getInstance();
        // Keeps the application context, so the singleton holds no activity.
        manager.context = context.getApplicationContext();
        manager.info = info;
        // New info can point at other assets, so cached days and exercises are dropped.
        manager.clearCaches();
    }

    public WorkoutInfo getInfo() {
        return info;
    }

    public WorkoutSettings getSettings() {
        return info != null ? info.getConfig() : null;
    }

    public boolean isLoaded() {
        return info != null;
    }

    public boolean isLogEnabled() {
        WorkoutSettings settings = getSettings();
        // Logging is on only for a non-release build; with no settings it is off.
        return settings != null && !settings.isReleaseBuild();
    }

    public boolean isRoundTimeEnabled() {
        return roundTime;
    }

    /**
     * True when the workout has a day list to read.
     */
    public boolean isWorkoutReady(Context context, long workoutId) {
        // Reads and caches the day list; a workout is ready only when that list is not empty.
        return !getDayList(context, workoutId).isEmpty();
    }

    /**
     * Opens a frame or data file: an "file:///android_asset/" path from the app's assets, any
     * other path from the file system.
     */
    public InputStream loadStream(Context context, String path) throws IOException {
        if (WorkoutDataUtils.isAssetPath(path)) {
            return context.getAssets().open(WorkoutDataUtils.stripAssetPrefix(path));
        }
        return new FileInputStream(path);
    }

    /**
     * The days of a workout, read once from its asset. An unknown id or a missing asset gives an
     * empty list.
     */
    public synchronized ArrayList<DayVo> getDayList(Context context, long workoutId) {
        // A cached list, even an empty one, is returned as is; every caller gets the same mutable
        // list.
        ArrayList<DayVo> days = dayCache.get(workoutId);
        if (days != null) {
            return days;
        }
        days = new ArrayList<>();
        // The frame map gives the asset path for each workout id; no info or no entry leaves the
        // list empty.
        String path = info != null && info.getFrameMap() != null ? info.getFrameMap().get(workoutId) : null;
        if (!TextUtils.isEmpty(path)) {
            try {
                days = WorkoutDataUtils.parseDayList(readAsset(context, path), false);
                for (DayVo day : days) {
                    // For each day: the number of actions and an estimated length in seconds.
                    day.exerciseNum = day.dayList.size();
                    int seconds = 0;
                    for (ActionListVo action : day.dayList) {
                        // Unit "s" counts as seconds; any other unit counts 3 s per repeat, e.g.
                        // 20 s plus 10 repeats is 50 s.
                        seconds += "s".equals(action.unit) ? action.time : action.time * 3;
                    }
                    day.exerciseTime = seconds;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure also caches an empty list, so the asset is not read again until
                // the caches are cleared.
                days = new ArrayList<>();
            }
        }
        dayCache.put(workoutId, days);
        return days;
    }

    /**
     * The given actions with their exercises (units taken from the actions) and frames.
     */
    public WorkoutVo loadWorkout(Context context, long workoutId, List<ActionListVo> actions) {
        // The exercise map is shared, so each exercise is copied before its unit is changed.
        Map<Integer, Exercise> all = getExerciseMap(context);
        Map<Integer, Exercise> exercises = new HashMap<>();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        for (ActionListVo action : actions) {
            // Null actions and actions with no known exercise stay in the action list but get no
            // exercise and no frames.
            if (action == null) {
                continue;
            }
            Exercise exercise = all.get(action.actionId);
            if (exercise == null) {
                continue;
            }
            exercise = exercise.copy();
            // The action's unit wins; an action with no unit takes the exercise's unit, which
            // changes the caller's action object.
            if (action.unit != null) {
                exercise.unit = action.unit;
            } else {
                action.unit = exercise.unit;
            }
            if (TextUtils.equals(exercise.unit, "s")) {
                // Timed exercises ("s") never alternate.
                exercise.alternation = false;
            }
            // When an action id repeats, the last action's unit is kept.
            exercises.put(action.actionId, exercise);
        }
        return new WorkoutVo(workoutId, actions, buildFrames(context, exercises), exercises);
    }

    public WorkoutVo buildWorkoutVo(Context context, long workoutId, List<ActionListVo> actions) {
        return loadWorkout(context, workoutId, actions);
    }

    public WorkoutVo createWorkoutVo(Context context, long workoutId, List<ActionListVo> actions) {
        return loadWorkout(context, workoutId, actions);
    }

    /**
     * One day of a workout, on a copy of its action list. Null when the day does not exist.
     */
    public WorkoutVo getWorkoutByDay(Context context, long workoutId, int day) {
        List<DayVo> days = getDayList(context, workoutId);
        // An out-of-range or null day gives null, not an exception.
        if (day < 0 || day >= days.size() || days.get(day) == null) {
            return null;
        }
        List<ActionListVo> actions = new ArrayList<>();
        // Copied field by field so the unit set in loadWorkout never reaches the cached day list.
        for (ActionListVo src : days.get(day).dayList) {
            ActionListVo action = new ActionListVo();
            action.actionId = src.actionId;
            action.srcActionId = src.srcActionId;
            action.time = src.time;
            action.rest = src.rest;
            action.unit = src.unit;
            actions.add(action);
        }
        return loadWorkout(context, workoutId, actions);
    }

    /**
     * Every exercise of the current language, keyed by id. The map is shared; an empty map when no
     * exercise list can be read.
     */
    public Map<Integer, Exercise> getExerciseMap(Context context) {
        // Keyed by the current locale tag; a null map from the loader becomes a new empty map.
        Map<Integer, Exercise> map = ExerciseLoader.INSTANCE.loadExercises(context, ExerciseLoader.INSTANCE.getLocaleTag(context));
        return map != null ? map : new HashMap<Integer, Exercise>();
    }

    public Map<Integer, Exercise> getConfig(Context context) {
        return getExerciseMap(context);
    }

    public Map<Integer, ActionFrames> getActionFramesMap(Context context) {
        return buildFrames(context, getExerciseMap(context));
    }

    public Map<Integer, List<GuideTips>> getGuideTipMap(Context context) {
        Map<Integer, List<GuideTips>> map = new HashMap<>();
        for (Exercise exercise : getExerciseMap(context).values()) {
            // Exercises without tips get no entry.
            if (exercise.tips != null) {
                map.put(exercise.id, exercise.tips);
            }
        }
        return map;
    }

    public List<Workout> getRecords(Context context) {
        return WorkoutDbUtils.getWorkouts(context, false);
    }

    public WorkoutManager setMale(boolean male) {
        if (info != null) {
            info.setMan(male);
        }
        return this;
    }

    /**
     * Drops cached data so the next load uses the current settings.
     */
    public void apply(Context context) {
        clearCaches();
    }

    public String getBgMusic(Context context) {
        return context.getSharedPreferences("workouthelper_sp", Context.MODE_PRIVATE).getString("bg_music", "");
    }

    public void init() {
        clearCaches();
    }

    public void release() {
        clearCaches();
    }

    public Fetch loadWorkout(Context context, long workoutId) {
        return new Fetch(context, workoutId);
    }

    public ResourceLoader with(Context context) {
        return new ResourceLoader(context);
    }

    public ResourceLoader bindActivity(Context context) {
        return with(context);
    }

    /**
     * Synchronized like getDayList, so a clear cannot run while a day list is being filled.
     */
    private synchronized void clearCaches() {
        dayCache.clear();
        ExerciseLoader.INSTANCE.clear();
    }

    private Map<Integer, ActionFrames> buildFrames(Context context, Map<Integer, Exercise> exercises) {
        // Without info there are no image paths, so there are no frames.
        if (info == null) {
            return new HashMap<>();
        }
        // Frames come from the man or the woman path, following the current setMale choice.
        return WorkoutDataUtils.buildActionFrames(context, info.isMan(), info.getManPath(), info.getWomanPath(), exercises, true);
    }

    private static String readAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole asset is read into memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            // Closed in finally, so a failed read does not leak the stream.
            in.close();
        }
    }

    /**
     * Makes a workout ready. The workouts ship with the app, so this reports at once.
     */
    public class Fetch {
        private final Context context;
        private final long workoutId;

        Fetch(Context context, long workoutId) {
            this.context = context;
            this.workoutId = workoutId;
        }

        /**
         * A null listener ends the call without any check.
         */
        public void fetch(Listener listener) {
            if (listener == null) {
                return;
            }
            // Runs on the caller's thread; progress 100 is reported before success.
            if (isWorkoutReady(context, workoutId)) {
                listener.onProgress(100);
                listener.onSuccess();
            } else {
                listener.onError("workout " + workoutId + " not found");
            }
        }
    }

    /**
     * Loads every exercise with its frames.
     */
    public class ResourceLoader {
        private final Context context;

        ResourceLoader(Context context) {
            this.context = context;
        }

        public void load(ResourceLoadCallback callback) {
            if (callback == null) {
                return;
            }
            Map<Integer, Exercise> exercises;
            Map<Integer, ActionFrames> frames;
            try {
                exercises = getExerciseMap(context);
                frames = buildFrames(context, exercises);
            } catch (Exception e) {
                callback.onError(e.getMessage());
                return;
            }
            // An empty exercise map counts as an error even though nothing threw.
            if (exercises.isEmpty()) {
                callback.onError("no exercises");
                return;
            }
            callback.onLoaded(exercises, frames);
        }
    }

    public interface WorkoutSettings {
        boolean isReleaseBuild();

        void onEvent(String label, String action);

        /**
         * Forwards to onEvent, so implementers only write onEvent.
         */
        default void logEvent(String label, String action) {
            onEvent(label, action);
        }
    }

    public interface Listener {
        void onError(String msg);

        void onProgress(int percent);

        void onSuccess();
    }

    public interface LoadListener extends Listener {
    }

    public interface ResourceLoadCallback {
        /**
         * Forwards to onFailed, which does nothing by default; overriding either one receives the
         * errors.
         */
        default void onError(String msg) {
            onFailed(msg);
        }

        default void onFailed(String msg) {
        }

        void onLoaded(Map<Integer, Exercise> exercises, Map<Integer, ActionFrames> frames);
    }
}
