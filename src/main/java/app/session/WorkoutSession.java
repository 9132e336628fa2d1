/*
 * Runs one workout from the handler's WorkoutVo. It picks the starting action from a progress
 * percentage, caches the current action and its ActionState, chooses a tip and a cue text for that
 * action, and totals reps and calories. create copies progress and autoNext from the handler;
 * initFromWorkout then builds the tip map and the state map before prepareNext reads them. reset
 * reloads the cached action, state and frame URLs. Calories accrue only after listener holds a
 * state, so getCurrentState or reset should run before reps are added.
 */
package app.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import shared.Defaults;
import shared.IndexCache;
import shared.LayoutIds;

import app.workout.RandomHelper;

import exercise.Exercise;
import com.zj.lib.guidetips.GuideTips;

public class WorkoutSession {

    /**
     * Percentage from 0 to 100 that picks the starting action.
     */
    public int progress;
    private int startIndex;
    private int currentIndex;
    private boolean autoNext;
    /**
     * True when the session began past the first action; reset clears it.
     */
    public boolean hasNext = false;
    public WorkoutVo workoutVo;
    public ActionListVo actionList;
    public ArrayList<ActionListVo> actionListVos;
    public ArrayList<String> actionNames = new ArrayList<>();
    public ArrayList<GuideTips> exerciseList = new ArrayList<>();
    public String currentName = "";
    public String currentUrl = "";
    public LayoutIds workoutHandler;
    public Map<Integer, List<GuideTips>> exerciseMap = new HashMap<>();
    /**
     * Tip types already announced, keyed by type, so prepareNext names each extended tip type at
     * most once per session.
     */
    public HashMap<Integer, GuideTips> usedMap = new HashMap<>();
    public HashMap<Integer, ActionState> stateMap = new HashMap<>();
    /**
     * Cached ActionState of the current action; the calorie methods return 0 while it is null.
     */
    public ActionState listener;
    public ArrayList<String> frameUrls = new ArrayList<>();
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Counted into totalReps but never into reps or calories.
     */
    private int extraReps;
    public long elapsedTime = 0L;
    private double calories;
    private int totalReps;

    private int reps;

    private void applyCalorieAdjustment() {
        if (actionListVos != null && actionListVos.size() > 0) {
            // For workout id 31 only, calories are recomputed from reps at 0.28 each, replacing
            // what had accumulated; 50 reps give 14.0.
            if (workoutVo.getWorkoutId() == 31L) {
                calories = reps * 0.28d;
            }
        }
    }

    private void loadAvailableActions() {
        try {
            actionNames.clear();
            exerciseList.clear();
            ActionListVo action = getCurrentAction();
            if (hasExercises()) {
                List<GuideTips> tips = exerciseMap.get(action.actionId);
                if (tips != null) {
                    for (GuideTips guideTip : tips) {
                        // Extended tip types become candidates for the announced exercise name,
                        // and all other tips supply cue text.
                        if (GuideTips.isExtendedType(guideTip.getType())) {
                            exerciseList.add(guideTip);
                        } else {
                            actionNames.add(guideTip.getTips());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On a failure the lists stay cleared or partly filled instead of the error
            // propagating.
            e.printStackTrace();
        }
    }

    private void initFromWorkout(Context context) {
        // Both maps are built before the index is chosen, because prepareNext reads them through
        // getCurrentAction and loadAvailableActions.
        exerciseMap = buildExerciseMap();
        actionListVos = (ArrayList<ActionListVo>) workoutVo.getDataList();
        if (actionListVos == null) {
            actionListVos = new ArrayList<>();
        }
        stateMap = buildStateMap();
        // Math.rint rounds halves to even: with 10 actions, 25 percent gives rint(2.5) = 2 and 35
        // percent gives rint(3.5) = 4.
        currentIndex = (int) Math.rint((double) actionListVos.size() * progress / 100.0d);
        // Clamps to the last action, so 100 percent of 10 actions gives 9 instead of 10.
        if (currentIndex > actionListVos.size() - 1) {
            currentIndex = actionListVos.size() - 1;
        }
        startIndex = currentIndex;
        hasNext = startIndex != 0;
        prepareNext();
    }

    public static WorkoutSession create(Context context, LayoutIds handler) {
        if (handler == null) {
            return null;
        }
        WorkoutVo workoutVo = handler.getWorkout();
        if (workoutVo == null) {
            return null;
        }
        WorkoutSession session = new WorkoutSession();
        session.workoutHandler = handler;
        session.workoutVo = workoutVo;
        session.progress = handler.getProgress();
        // Progress and autoNext must be set before initFromWorkout, which reads progress directly
        // and reads autoNext through prepareNext.
        session.autoNext = handler.isAutoNext();
        session.initFromWorkout(context);
        return session;
    }

    public boolean isAtStart() {
        // While hasNext is true, a resumed session still counts as at the start, even at a later
        // index.
        return this.currentIndex == 0 || hasNext;
    }

    public boolean hasExercises() {
        Map<Integer, List<GuideTips>> map = this.exerciseMap;
        if (map == null || map.size() == 0) {
            return false;
        }
        return true;
    }

    public boolean isSecondsBased() {
        return TextUtils.equals("s", getCurrentState().type);
    }

    public void setCurrentIndex(int index) {
        // Only the index moves; the cached action, state and frames stay until reset or a reload
        // call.
        currentIndex = index;
    }

    public void prepareNext() {
        loadAvailableActions();
        currentName = "";
        currentUrl = "";
        if (this.exerciseList == null || this.usedMap == null || this.actionNames == null) {
            return;
        }
        // A random extended tip is offered when past the start or when autoNext is on. If the
        // drawn tip's type was already used, nothing is chosen this time and currentName stays
        // empty.
        if ((!isAtStart() && this.exerciseList.size() > 0) || (this.autoNext && this.exerciseList.size() > 0)) {
            GuideTips exercise = this.exerciseList.get(RandomHelper.randomInt(this.exerciseList.size()));
            if (exercise != null && this.usedMap.get(exercise.getType()) == null) {
                currentName = exercise.getTips();
                this.usedMap.put(exercise.getType(), exercise);
            }
        }
        if (actionNames.size() > 0) {
            currentUrl = nextCue();
        }
    }

    public void addReps(int count) {
        reps += count;
        totalReps = totalReps + count;
        if (this.listener != null) {
            calories += calcCalories(count);
        }
    }

    public void addRepsWithWeight(int reps, double weightKg) {
        this.reps = this.reps + reps;
        this.totalReps = this.totalReps + reps;
        if (this.listener != null) {
            double current = this.calories;
            double cals = calcWeightedCalories(reps, weightKg);
            this.calories = current + cals;
        }
    }

    public void addExtra(int extra) {
        extraReps = extraReps + extra;
        totalReps = totalReps + extra;
    }

    public void reset(Context context) {
        hasNext = false;
        // Reload order matters: first the action at currentIndex, then its state and its frames,
        // which both look up that action's id, then the calorie override.
        getCurrentActionOrLoad(true);
        getCurrentStateOrLoad(true);
        loadFrameUrls(true);
        applyCalorieAdjustment();
    }

    /**
     * Returns null when there is no workout, no frames map or no entry for the id.
     */
    public ActionFrames getFrames(int id) {
        if (workoutVo == null) {
            return null;
        }
        Map<Integer, ActionFrames> framesMap = workoutVo.getActionFramesMap();
        ActionFrames frames = null;
        if (framesMap != null) {
            frames = framesMap.get(id);
        }
        return frames;
    }

    public Map<Integer, List<GuideTips>> buildExerciseMap() {
        Map<Integer, Exercise> exercises = workoutVo.getExerciseVoMap();
        Map<Integer, List<GuideTips>> map = new HashMap<>();
        // Expects a non-null exercise map and non-null entries; only exercises with at least one
        // tip get a key.
        for (Integer key : exercises.keySet()) {
            Exercise exercise = exercises.get(key);
            List<GuideTips> tips = exercise.tips;
            if (tips != null && tips.size() > 0) {
                map.put(key, tips);
            }
        }
        return map;
    }

    public double calcCalories(int reps) {
        if (this.listener != null) {
            BigDecimal bigDecimal;
            try {
                bigDecimal = new BigDecimal(this.listener.factor * reps);
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0d;
            }
            // Mode 6 is ROUND_HALF_EVEN at three decimals. A factor of 0.2 times 7 reps is
            // 1.4000000000000001 as a double and becomes 1.4.
            return bigDecimal.setScale(3, 6).doubleValue();
        }
        return 0.0d;
    }

    public double calcWeightedCalories(int reps, double weight) {
        if (this.listener != null) {
            BigDecimal bigDecimal;
            try {
                Exercise exercise = getCurrentExercise();
                // With no current exercise, calcWeight throws; the exception is caught and the
                // method returns 0.
                bigDecimal = new BigDecimal(reps * calcWeight(exercise, weight));
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0d;
            }
            return bigDecimal.setScale(3, 6).doubleValue();
        }
        return 0.0d;
    }

    public double calcWeight(Exercise exercise, double weight) {
        double factor;
        // For special equipment the factor is linear in weight, with a bend at 2: a base of 0.3
        // gives 0.25 at weight 0, 0.3 at 2 and 0.33 at 4.
        if (exercise.isSpecialQicai()) {
            if (weight <= 2.0d) {
                factor = exercise.kaluli - 0.05d + (weight * 0.025d);
            } else {
                factor = exercise.kaluli + ((weight - 2.0d) * 0.015d);
            }
        } else {
            factor = exercise.kaluli;
        }
        return factor;
    }

    public ActionListVo getCurrentAction() {
        return getCurrentActionOrLoad(false);
    }

    public ActionListVo getCurrentActionOrLoad(boolean reload) {
        try {
            // Without reload, the cached action is kept even after setCurrentIndex. When nothing
            // is cached and the index is out of range, an empty ActionListVo is used, so callers
            // get an empty action instead of null.
            if (this.actionList == null || reload) {
                ArrayList<ActionListVo> arrayList = this.actionListVos;
                if (arrayList != null && this.currentIndex < arrayList.size()) {
                    this.actionList = this.actionListVos.get(this.currentIndex);
                }
                if (this.actionList == null) {
                    this.actionList = new ActionListVo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.actionList;
    }

    public ActionState getCurrentState() {
        return getCurrentStateOrLoad(false);
    }

    public ActionState getCurrentStateOrLoad(boolean reload) {
        // The state is looked up by the current action's id. An id missing from stateMap yields a
        // default ActionState, which is then cached like a real one.
        if (this.stateMap != null && getCurrentAction() != null && (this.listener == null || reload)) {
            this.listener = this.stateMap.get(Integer.valueOf(getCurrentAction().actionId));
        }
        if (this.listener == null) {
            this.listener = new ActionState();
        }
        return this.listener;
    }

    public int getIndex() {
        return this.currentIndex;
    }

    public HashMap<Integer, ActionState> buildStateMap() {
        HashMap<Integer, ActionState> map = new HashMap<>();
        Map<Integer, Exercise> exerciseVoMap = new HashMap<>();
        WorkoutVo workoutVo = this.workoutVo;
        if (workoutVo != null) {
            exerciseVoMap = workoutVo.getExerciseVoMap();
        }
        if (exerciseVoMap != null) {
            Iterator keys = exerciseVoMap.keySet().iterator();
            while (keys.hasNext()) {
                Integer id = (Integer) keys.next();
                ActionState state = new ActionState();
                Exercise exercise = exerciseVoMap.get(id);
                // An id that maps to a null exercise still gets an entry, holding default values.
                if (exercise != null) {
                    state.exerciseId = exercise.id;
                    state.name = exercise.name;
                    state.unit = exercise.imagePath;
                    // type receives the exercise unit, which isSecondsBased compares with "s".
                    state.type = exercise.unit;
                    state.image = exercise.introduce;
                    state.factor = exercise.kaluli;
                    state.isTimed = exercise.alternation;
                    state.category = exercise.wmSpeed != 0 ? exercise.wmSpeed : Defaults.DEFAULT_CATEGORY;
                }
                map.put(id, state);
            }
        }
        return map;
    }

    public Exercise getCurrentExercise() {
        Map<Integer, Exercise> exerciseVoMap;
        WorkoutVo workoutVo = this.workoutVo;
        Exercise exercise = null;
        // Reads the actionList field directly, so it returns null until getCurrentAction has
        // cached an action.
        if (workoutVo != null && (exerciseVoMap = workoutVo.getExerciseVoMap()) != null && exerciseVoMap.size() > 0 && this.actionList != null) {
            exercise = exerciseVoMap.get(this.actionList.actionId);
        }
        return exercise;
    }

    public ArrayList<String> loadFrameUrls(boolean reload) {
        if (workoutVo == null) {
            return new ArrayList<>();
        }
        // An empty list counts as not cached, so for an action without frames the lookup runs
        // again on every call.
        if (reload || frameUrls == null || frameUrls.size() == 0) {
            frameUrls = collectFrameUrls(workoutVo, getCurrentAction().actionId);
        }
        return frameUrls;
    }

    public ArrayList<String> collectFrameUrls(WorkoutVo workout, int actionId) {
        if (workout == null) {
            return new ArrayList<>();
        }
        ArrayList<String> list = new ArrayList<>();
        Map<Integer, ActionFrames> framesMap = workout.getActionFramesMap();
        if (framesMap != null) {
            ActionFrames frames = framesMap.get(actionId);
            if (frames != null && frames.mActionFrames != null && frames.mActionFrames != null) {
                for (ActionFrame frame : frames.mActionFrames) {
                    if (frame != null) {
                        // Null frames are skipped; the URL of each remaining frame is added as
                        // returned.
                        list.add(frame.getUrl());
                    }
                }
            }
        }
        return list;
    }

    public String nextCue() {
        try {
            int index;
            // The last cue index for each action position is kept in IndexCache.getInstance(),
            // outside this object. The first request picks a random index, and later ones step
            // forward and wrap, so with 3 names a stored 2 becomes 0.
            if (IndexCache.getInstance().indexes.containsKey(Integer.valueOf(this.currentIndex))) {
                index = IndexCache.getInstance().indexes.get(Integer.valueOf(this.currentIndex)).intValue() + 1;
                if (index >= this.actionNames.size()) {
                    index = 0;
                }
            } else {
                index = RandomHelper.randomInt(this.actionNames.size());
            }
            IndexCache.getInstance().indexes.put(Integer.valueOf(this.currentIndex), Integer.valueOf(index));
            return this.actionNames.get(index).trim();
        } catch (Exception e) {
            // Any failure, for example an empty list of cue names, yields an empty string.
            e.printStackTrace();
            return "";
        }
    }

    public double getCalories() {
        return calories;
    }

    public int getReps() {
        return reps;
    }

    public int getExtraReps() {
        return extraReps;
    }

    public int getTotalReps() {
        return totalReps;
    }

    public String getActionName(Context context) {
        return getActionNameById(context, getCurrentAction().actionId);
    }

    public String getActionNameById(Context context, int id) {
        Map<Integer, Exercise> exerciseVoMap = this.workoutVo.getExerciseVoMap();
        if (exerciseVoMap != null) {
            Exercise exercise = exerciseVoMap.get(Integer.valueOf(id));
            if (exercise != null) {
                // Returns the exercise's videoUrl field, or an empty string when the map or the
                // entry is missing; workoutVo must be non-null.
                return exercise.videoUrl;
            }
            return "";
        }
        return "";
    }
}
