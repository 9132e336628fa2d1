/*
 * Loads one workout day into a WorkoutVo on a dedicated HandlerThread and reports it to a
 * WorkoutListener on the main handler. loadWorkout picks the source: an explicit action list from
 * the params, the built-in day list for native ids, or a downloaded workout stored on disk. The
 * stored-workout path may also start a background update through WorkoutManager. Each source
 * resolves exercises, applies per-action units and builds action frames. A failure logs an event
 * and posts onError, a success posts onSuccess, and both then call finish, which quits the thread,
 * tells the LoadCallback and clears the listener.
 */
package workout2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.cylalor.workouthelper.utils.NetworkUtils;
import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.utils.WorkoutEventLogger;
import com.cylalor.workouthelper.utils.WorkoutFileUtils;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import config.WorkoutConfig;
import data.WorkoutDays;
import data.WorkoutStore;
import exercise.Exercise;
import exercise.ExerciseLoader;
import exercise.LegacyExerciseLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutLoader extends BaseLoader {
    /**
     * Notified from finish with the workout id, after the listener has been called.
     */
    private LoadCallback callback;

    private HandlerThread thread;
    private Handler handler;
    private WorkoutConfig.WorkoutListener listener;

    public WorkoutLoader(Context context, WorkoutParams workoutParams, LoadCallback loaderCallback) {
        super(context, workoutParams);
        callback = loaderCallback;
        // Only created here; start begins it, and finish quits it and sets it to null.
        thread = new HandlerThread("load_thread:" + workoutParams.getId());
    }

    /**
     * Inputs for one load: the workout id, the day to load, the language for exercise text, flags
     * passed on to frame building, and an optional action list that replaces the stored days.
     */
    public static class WorkoutParams extends LoadParams {
        private long id;
        private boolean localOnly = false;
        private String language = "en";
        private int dayIndex = 0;
        private int pendingCount = 0;
        private boolean autoUpdate = true;
        private boolean downloaded = false;

        /**
         * When non-null, loadWorkout uses this list directly and ignores the days stored for the
         * id.
         */
        private List<ActionListVo> actions = null;

        /**
         * Leaves autoUpdate at true; the second constructor sets it explicitly.
         */
        public WorkoutParams(long workoutId, boolean downloaded, int dayIndex, boolean localOnly, String language, List<ActionListVo> actions) {
            this.downloaded = downloaded;
            this.dayIndex = dayIndex;
            this.id = workoutId;
            this.localOnly = localOnly;
            this.language = language;
            this.actions = actions;
        }

        public WorkoutParams(long workoutId, boolean downloaded, int dayIndex, boolean localOnly, String language, List<ActionListVo> actions, boolean autoUpdate) {
            this.downloaded = downloaded;
            this.dayIndex = dayIndex;
            this.id = workoutId;
            this.localOnly = localOnly;
            this.language = language;
            this.actions = actions;
            this.autoUpdate = autoUpdate;
        }

        @Override
        public long getId() {
            return id;
        }

        public int getDayIndex() {
            return dayIndex;
        }

        public String getLanguage() {
            return language;
        }

        public List<ActionListVo> getActions() {
            return actions;
        }

        public boolean hasPending() {
            return pendingCount > 0;
        }

        public boolean isDownloaded() {
            return this.downloaded;
        }

        public boolean isAutoUpdate() {
            return autoUpdate;
        }

        public boolean isLocalOnly() {
            return localOnly;
        }
    }

    private void createHandler() {
        if (thread == null) {
            return;
        }
        // A null WorkoutVo needs no handling here, because every path that returns null has
        // already posted notifyError.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    WorkoutVo workoutVo = loadWorkout();
                    if (workoutVo != null) {
                        notifySuccess(workoutVo);
                    }
                }
            }
        };
    }

    /**
     * Example: with actions supplied, loadWorkoutFromActions runs without event logging; otherwise
     * a native id reads the built-in days and any other id reads the downloaded copy.
     */
    public WorkoutVo loadWorkout() {
        if (getParams().getActions() != null) {
            //获取action id以及unit，并通过外部传入的id及unit在库中获取可执行的动作列表
            return loadWorkoutFromActions(getParams().getActions(), false);
        } else {
            if (WorkoutDays.isNativeWorkout(getParams().getId())) {
                return loadDayWorkout();
            } else {
                return loadServiceWorkout();
            }
        }
    }


    private WorkoutVo loadDayWorkout() {
        String errMsg;
        List<DayVo> dayVoList = WorkoutDays.loadNativeDays(context, getParams().getId(), getParams().hasPending());
        // Accepts only 0 <= dayIndex < size; with three days, a dayIndex of 3 or -1 fails here
        // before get could throw.
        if (dayVoList == null || dayVoList.size() <= getParams().getDayIndex() || getParams().getDayIndex() < 0) {
            errMsg = "Native: " + getParams().getId() + ":List<DayVo> error";
            WorkoutEventLogger.logLoadError(getParams().getId(), -1, errMsg);
            notifyError(errMsg);
            return null;
        }
        DayVo dayVo = dayVoList.get(getParams().getDayIndex());
        if (dayVo == null) {
            errMsg = "Native: " + getParams().getId() + ": " + getParams().getDayIndex() + " : DayVo error";
            WorkoutEventLogger.logLoadError(getParams().getId(), -1, errMsg);
            notifyError(errMsg);
            return null;
        }
        // Built-in days log load events, unlike an explicit action list.
        return loadWorkoutFromActions(dayVo.dayList, true);
    }

    private WorkoutVo loadWorkoutFromActions(List<ActionListVo> actionListVos, boolean logVerbose) {
        // The shared catalogue for the requested language; its entries are copied below rather
        // than edited.
        Map<Integer, Exercise> allExerciseMap = ExerciseLoader.INSTANCE.loadExercises(context, getParams().getLanguage());
        if (allExerciseMap == null) {
            String errMsg = "Native: " + getParams().getId() + ":allExerciseMap error";
            if (logVerbose) {
                WorkoutEventLogger.logLoadError(getParams().getId(), -1, errMsg);
            }
            notifyError(errMsg);
            return null;
        }
        Map<Integer, Exercise> exerciseVoMap = new HashMap<>();
        // Each action whose id is in the catalogue gets a copied Exercise with that action's unit
        // applied. Null actions, missing ids and null entries are skipped, yet the WorkoutVo still
        // carries the full action list. If an id repeats, the later action's copy replaces the
        // earlier one in the map.
        for (ActionListVo actionListVo : actionListVos) {
            if (actionListVo == null) {
                continue;
            }
            int actionId = actionListVo.actionId;
            if (allExerciseMap.containsKey(actionId)) {
                Exercise exerciseVo = allExerciseMap.get(actionId);

                if (exerciseVo == null) {
                    continue;
                }

                // applyUnit works on the result of copy() rather than on the instance held in
                // allExerciseMap.
                Exercise selectExerciseVo = exerciseVo.copy();
                applyUnit(selectExerciseVo, actionListVo);
                exerciseVoMap.put(actionId, selectExerciseVo);
            }
        }
        // Frames are built only for this workout's exercises; the last argument is the negation of
        // isLocalOnly.
        Map<Integer, ActionFrames> actionFrames = WorkoutDataUtils.buildActionFrames(context, getParams().isDownloaded(),
            WorkoutConfig.getInstance().getManMediaPath(), WorkoutConfig.getInstance().getWomanMediaPath(),
            exerciseVoMap, !getParams().isLocalOnly());
        // An empty frame map fails like a null one.
        if (actionFrames == null || actionFrames.size() <= 0) {
            String errMsg = "Native: action image null";
            if (logVerbose) {
                WorkoutEventLogger.logLoadError(getParams().getId(), -1, errMsg);
            }
            notifyError(errMsg);
            return null;
        }
        if (logVerbose) {
            WorkoutEventLogger.logLoadSuccess(getParams().getId(), -1);
        }
        return new WorkoutVo(getParams().getId(), actionListVos, actionFrames, exerciseVoMap);
    }


    /**
     * Reads a downloaded workout of the given version from files: its day list, then exercise text
     * for the device locale, then media frames. It stops at the first missing or empty piece and
     * logs an event that carries the version.
     */
    private WorkoutVo loadFileWorkout(int version) {

        String errMsg;

        if (getParams().getDayIndex() < 0) {
            errMsg = "loadFileWorkout: id" + getParams().getId() + " indexDay error";
            WorkoutEventLogger.logLoadError(getParams().getId(), version, errMsg);
            notifyError(errMsg);
            return null;
        }

        //dayList
        List<DayVo> workoutDataList = WorkoutStore.loadDays(context, getParams().getId(), version, getParams().hasPending());
        // Upper bound for dayIndex; the lower bound was checked above, before any file was read.
        if (workoutDataList.size() <= getParams().getDayIndex()) {
            errMsg = "loadFileWorkout: id" + getParams().getId() + " workoutDataList error";
            WorkoutEventLogger.logLoadError(getParams().getId(), version, errMsg);
            notifyError(errMsg);
            return null;
        }
        DayVo dayVo = workoutDataList.get(getParams().getDayIndex());
        // A day with no actions is rejected as well.
        if ((dayVo == null) || (dayVo.dayList.size() <= 0)) {
            errMsg = "loadFileWorkout: id" + getParams().getId() + " DayVo error";
            WorkoutEventLogger.logLoadError(getParams().getId(), version, errMsg);
            notifyError(errMsg);
            return null;
        }

        // Exercise text lives under the version's action path. The device locale file is used when
        // it exists and is non-empty, otherwise English; for example, tag fr with a zero-length fr
        // file falls back to en.
        String languagePath = WorkoutFileUtils.getActionPath(context, getParams().getId(), version) + "language";
        String localeTag = ExerciseLoader.INSTANCE.getLocaleTag(context);
        File file = new File(languagePath + File.separator + localeTag);
        String locale = localeTag;
        if (!file.exists() || file.length() == 0) {
            locale = "en";
        }
        Map<Integer, Exercise> exerciseVoMap = LegacyExerciseLoader.load(context, languagePath, locale);
        if (exerciseVoMap == null || exerciseVoMap.size() <= 0) {
            errMsg = "loadFileWorkout: id" + getParams().getId() + " exerciseVoMap error";
            WorkoutEventLogger.logLoadError(getParams().getId(), version, errMsg);
            notifyError(errMsg);
            return null;
        }

        String actionPath = WorkoutFileUtils.getManMediaPath(context, getParams().getId(), version);
        String actionPath2 = WorkoutFileUtils.getWomanMediaPath(context, getParams().getId(), version);
        // Unlike the other paths, this uses the detailed builder with the version's own man and
        // woman media paths instead of the WorkoutConfig paths.
        Map<Integer, ActionFrames> actionFrames = WorkoutDataUtils.buildActionFramesDetailed(context, getParams().isDownloaded(),
            actionPath, actionPath2,
            exerciseVoMap, !getParams().isLocalOnly(), true);
        if (actionFrames == null || actionFrames.size() <= 0) {
            errMsg = "loadFileWorkout: id" + getParams().getId() + " actionFrames error";
            WorkoutEventLogger.logLoadError(getParams().getId(), version, errMsg);
            notifyError(errMsg);
            return null;
        }
        // Units are applied for the selected day only, so other days' units do not leak into the
        // returned map.
        for (ActionListVo actionListVo : dayVo.dayList) {
            if (actionListVo == null) {
                continue;
            }
            // Entries of exerciseVoMap are changed in place here, with no copy; an id that is
            // missing yields null, which applyUnit ignores.
            Exercise exerciseVo = exerciseVoMap.get(actionListVo.actionId);
            applyUnit(exerciseVo, actionListVo);
        }
        return new WorkoutVo(getParams().getId(), dayVo.dayList, actionFrames, exerciseVoMap);
    }

    /**
     * Reconciles the unit in both directions: an action's own unit overrides the exercise's, and
     * an action without one takes the exercise's unit. Example: an action with unit s sets the
     * exercise to s and turns alternation off; an action with a null unit on an exercise whose
     * unit is s also ends with alternation off.
     */
    private void applyUnit(Exercise exerciseVo, ActionListVo actionListVo) {
        if (exerciseVo == null || actionListVo == null) {
            return;
        }
        if (actionListVo.unit != null) {
            exerciseVo.unit = actionListVo.unit;
        } else {
            actionListVo.unit = exerciseVo.unit;
        }
        if (TextUtils.equals(exerciseVo.unit, "s")) {
            exerciseVo.alternation = false;
        }
    }

    /**
     * Returns the stored version of a downloaded workout and, when allowed, also starts fetching a
     * newer one; the caller gets the stored version either way.
     */
    private WorkoutVo loadServiceWorkout() {
        if (context == null) {
            String errMsg = "context is null";
            WorkoutEventLogger.logLoadError(getParams().getId(), -1, errMsg);
            notifyError(errMsg);
            return null;
        }
        if (WorkoutStore.hasLocalWorkout(context, getParams().getId())) {
            // The stored version number selects the files loadFileWorkout reads and is logged on
            // success.
            int workoutVersionCode = WorkoutStore.getLocalVersions(context).get(getParams().getId());
            WorkoutVo workoutVo = loadFileWorkout(workoutVersionCode);
            if (workoutVo != null) {
                WorkoutEventLogger.logLoadSuccess(getParams().getId(), workoutVersionCode);
            }

            // An update needs autoUpdate, a newer version known to WorkoutStore and a network
            // connection. It is started through WorkoutManager with autoUpdate true and needGif
            // false, and its result is not used here.
            if (getParams().isAutoUpdate() && WorkoutStore.hasNewerVersion(getParams().getId(), workoutVersionCode)) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    // 更新下workout
                    WorkoutManager.getInstance().loadWorkout(context, getParams().getId(),
                        WorkoutStore.getLatestVersion(getParams().getId()),
                        true, false);
                }
            }
            return workoutVo;
        } else {
            String errMsg = "no service workout in phone. need download";
            WorkoutEventLogger.logLoadError(getParams().getId(), -1, errMsg);
            notifyError(errMsg);
            return null;
        }
    }

    /**
     * Posted to the main handler so the listener runs on that thread; the listener is called
     * before finish because finish clears it.
     */
    private void notifyError(String msg) {
        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(msg);
                }
                finish();
            }
        });
    }

    /**
     * Hands the WorkoutVo built on the loader thread over to the main handler.
     */
    private void notifySuccess(WorkoutVo workoutVo) {
        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(workoutVo);
                }
                finish();
            }
        });
    }

    @Override
    public void start() {
        // thread.start must come before createHandler, since getLooper returns a looper only for a
        // thread that has been started.
        if (thread != null) {
            thread.start();
            createHandler();
        }

        // Queues message 0, the only one handleMessage acts on, so loadWorkout runs on the loader
        // thread.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public WorkoutParams getParams() {
        // The cast holds because the constructor accepts only WorkoutParams.
        return (WorkoutParams) super.getParams();
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(WorkoutConfig.WorkoutListener listener) {
        this.listener = listener;
    }

    /**
     * Quitting discards messages still queued on the loader thread. The LoadCallback then gets the
     * workout id and the listener is cleared, so later posts reach no listener.
     */
    public void finish() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }

        if (callback != null) {
            callback.onFinished(getParams().getId());
        }
        clearListener();
    }
}
