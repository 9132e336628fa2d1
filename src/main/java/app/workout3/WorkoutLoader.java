/*
 * Builds WorkoutVo objects through the WorkoutHelper singleton and the application context. It
 * covers the current user plan, the warm-up and cool-down plans, and stock days. Each plan loader
 * first tries a list of actions saved by WorkoutPlanUtils and falls back to the stock workout for
 * the stage and level when that list is empty. Single-action frames or exercises are looked up by
 * building a one-action workout. Per-category day lists come from a JSON asset that is parsed
 * once, on first use, and then kept.
 */
package app.workout3;

import com.google.gson.Gson;
import com.cylalor.workouthelper.utils.ParameterizedTypeImpl;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import exercise.Exercise;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import com.zj.lib.tts.AppContext;

import helper.WorkoutHelper;

import util.ListUtils;

public final class WorkoutLoader {
  public static final WorkoutLoader instance = new WorkoutLoader();
  private static final Gson gson = new Gson();
  /**
   * Filled by AllLevelDataPreviewSupplier the first time getValue runs; later calls reuse the
   * parsed object, and Kotlin's default lazy mode locks around that first load.
   */
  private static final Lazy allLevelDataPreview = LazyKt.lazy(AllLevelDataPreviewSupplier.INSTANCE);

  private WorkoutLoader() {}

  public static final Gson getGson() {
    return gson;
  }

  private final AllLevelDataPreview getAllLevelDataPreview() {
    Object value = allLevelDataPreview.getValue();
    Intrinsics.checkNotNullExpressionValue(value, "<get-allLevelDataPreview>(...)");
    return (AllLevelDataPreview) value;
  }

  public final ActionFrames getActionFrames(int id) {
    // Asks for a one-action workout at stage 0 just to read its frame map; the result is null when
    // that map has no entry for id.
    ActionListVo actionVo = new ActionListVo();
    actionVo.actionId = id;
    WorkoutVo workoutVo =
        WorkoutHelper.getInstance()
            .getWorkout(AppContext.getContext(), 0L, CollectionsKt.arrayListOf(new ActionListVo[] {actionVo}));
    ActionFrames actionFrames = workoutVo.getActionFramesMap().get(id);

    return actionFrames;
  }

  public final WorkoutVo getPlanWorkout(long stage, int level) {
    // Saved plan for the currently selected plan index and day index.
    ArrayList<ActionListVo> actionList =
        WorkoutPlanUtils.getUserPlan(AppContext.getContext());
    WorkoutVo newWorkoutVo;
    if (ListUtils.isEmpty(actionList)) {
      // With no saved plan, stages 0 to 2 take day number `level` from the stock day list, so
      // level must be a valid index or get throws.
      if (WarmUpCoolDownManager.INSTANCE.isValidStage(stage)) {
        DayVo dayVo = WorkoutHelper.getInstance().getDayList(AppContext.getContext(), stage).get(level);

        Intrinsics.checkNotNullExpressionValue(dayVo.dayList, "WorkoutHelper.getInstanc…Context, id)[day].dayList");
        List<ActionListVo> dayList = dayVo.dayList;
        // Copy the day's actions through a JSON round trip
        try {
          // The JSON round trip yields new ActionListVo objects, so the workout is not built from
          // the day list's own items. If the round trip throws, the original list is used
          // unchanged.
          Gson gson = new Gson();
          String json = gson.toJson(dayList);
          Object parsed = gson.fromJson(json, new ParameterizedTypeImpl(ActionListVo.class));
          Intrinsics.checkNotNull(parsed, "gson.fromJson<List<T>>(j…dTypeImpl(T::class.java))");
          dayList = (List<ActionListVo>) parsed;
        } catch(Throwable throwable) {
        }
        newWorkoutVo = WorkoutHelper.getInstance().getWorkout(AppContext.getContext(), stage, dayList);
      } else {
        // Other stages with no saved plan use the stock workout for that stage and day.
        newWorkoutVo = getDefaultWorkout(stage, level);
      }
    } else {
      newWorkoutVo =  WorkoutHelper.getInstance().getWorkout(AppContext
          .getContext(), stage, actionList);
    }
    return newWorkoutVo;
  }

  public final WorkoutVo getWarmUpWorkout(long stage, int level) {
    ArrayList<ActionListVo> actionList =
        WorkoutPlanUtils.getWarmUpPlan(AppContext.getContext());
    // An empty saved warm-up list falls back to the stock workout for the given stage and level.
    return ListUtils.isEmpty(actionList)
        ? getDefaultWorkout(stage, level)
        : WorkoutHelper.getInstance().getWorkout(AppContext.getContext(), stage, actionList);
  }

  public final WorkoutVo getDefaultWorkout(long stage, int level) {
    return WorkoutHelper.getInstance().getWorkoutByDay(AppContext.getContext(), stage, level);
  }

  public final WorkoutVo getUserPlanWorkout(long stage, int level) {
    // Reads the saved cool-down plan. The cool-down path in WarmUpCoolDownManager reaches this
    // method with stage 14.
    ArrayList<ActionListVo> actionList =
        WorkoutPlanUtils.getCoolDownPlan(AppContext.getContext());
    return ListUtils.isEmpty(actionList)
        ? getDefaultWorkout(stage, level)
        : WorkoutHelper.getInstance().getWorkout(AppContext.getContext(), stage, actionList);
  }

  public final Exercise getExerciseVo(int actionId) {
    ActionListVo actionVo = new ActionListVo();
    actionVo.actionId = actionId;
    WorkoutVo workoutVo =           WorkoutHelper.getInstance().getWorkout(AppContext.getContext(), 0L,
        CollectionsKt.arrayListOf(new ActionListVo[] {actionVo})
    );
    Exercise exerciseVo = workoutVo.getExerciseVoMap().get(actionId);
    return exerciseVo;
  }

  public final ArrayList<DayVo> getLevelData(int categoryId) {
    // An unknown categoryId makes the null check throw instead of returning null.
    Object dataProvider = getAllLevelDataPreview().getLevelData().get(categoryId);
    Intrinsics.checkNotNull(dataProvider);
    Intrinsics.checkNotNullExpressionValue(dataProvider, "allLevelDataPreview.levelData[id]!!");
    return (ArrayList) dataProvider;
  }
}
