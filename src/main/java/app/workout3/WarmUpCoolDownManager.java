/*
 * Decides whether a workout gets warm-up and cool-down segments and splices them around the main
 * workout. Either segment is offered only when the remote home-plan UI flag equals "C" and the
 * stage id is 0, 1 or 2. Within that, the current progress step type or a saved preference
 * (default on) switches each segment on. mergeWorkouts keeps the sizes of the three parts in
 * static counters, which describe the slices of the most recently merged list.
 */
package app.workout3;

import android.content.Context;

import app.data.WorkoutProgress2;

import app.promo.PrefsStore;
import app.promo.RemoteFlags;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.WorkoutVo;

import exercise.Exercise;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class WarmUpCoolDownManager {
  /**
   * These counts are static and shared by all callers, and each mergeWorkouts call overwrites
   * them.
   */
  private static int coolDownCount = 0;
  public static final WarmUpCoolDownManager INSTANCE = new WarmUpCoolDownManager();

  private static int mainCount = 0;
  private static String TAG =  WarmUpCoolDownManager.class.getSimpleName();
  private static int warmUpCount = 0;

  private WarmUpCoolDownManager() {}

  public final boolean isCoolDownEnabled(Context context) {
    return PrefsStore.getBoolean2(context, "cool_down_state", true);
  }

  public final int getCoolDownCount() {
    return coolDownCount;
  }

  public final int getWarmUpCount() {
    return warmUpCount;
  }

  public final WorkoutVo getWarmUpWorkout(Context context, WorkoutProgress2 progress, int id) {
    boolean isChinaRegion = INSTANCE.isChinaRegion(context);
    // Warm-up is returned when the region flag matches and the stage is valid. With no progress,
    // the saved warm-up preference must also be on; with progress, the step type must be 2 or 3,
    // or the preference on. Example: stage 1, step type 2 and preference off still yields the
    // warm-up built for stage 13, level 0.
    int shouldShowWarmUp =
        (isChinaRegion && WarmUpCoolDownManager.INSTANCE.isValidStage(id)
            && (progress == null
                ? INSTANCE.isWarmUpEnabled(context)
                : WorkoutProgress2.getStepType(
                    progress.index, progress.warmSize,
                    progress.coolSize, progress.totalSize
                ) == 2 || WorkoutProgress2.getStepType(
                    progress.index, progress.warmSize,
                    progress.coolSize, progress.totalSize
                ) == 3 ||
                INSTANCE.isWarmUpEnabled(context))) ? 1 : 0;
    return shouldShowWarmUp != 0 ?
        WorkoutLoader.instance.getWarmUpWorkout(13L, 0) : null;
  }

  public final boolean isWarmUpEnabled(Context context) {
    return PrefsStore.getBoolean2(context, "warm_up_state", true);
  }

  public final WorkoutVo mergeWorkouts(
      WorkoutVo mainData,
      WorkoutVo warmUpData,
      WorkoutVo coolDownData
  ) {
    // A null main workout gives null and resets only the main count.
    if (mainData == null) {
      mainCount = 0;
      return null;
    } else {
      // mainCount is taken before splicing, so it counts main actions only.
      mainCount = mainData.getDataList().size();

      if (warmUpData != null) {
        // Warm-up items go to the front of both the data list and the action id list, so main
        // items shift right by warmUpCount. For example, 3 warm-up and 10 main items put the first
        // main item at index 3.
        mainData.getDataList().addAll(0, warmUpData.getDataList());
        mainData.getActionIdList().addAll(0, warmUpData.getActionIdList());
        Map<Integer, ActionFrames> mainFrames = mainData.getActionFramesMap();
        // putAll means a warm-up entry replaces any main entry with the same action id, for frames
        // and exercises alike.
        mainFrames.putAll(warmUpData.getActionFramesMap());

        Map<Integer, Exercise> mainExercises = mainData.getExerciseVoMap();
        mainExercises.putAll(warmUpData.getExerciseVoMap());

        warmUpCount = warmUpData.getDataList().size();
      } else {
        warmUpCount = 0;
      }

      if (coolDownData != null) {
        // Cool-down data is appended to both the data list and the action id list, so the two
        // lists stay in the same order.
        mainData.getDataList().addAll(coolDownData.getDataList());
        mainData.getActionIdList().addAll(coolDownData.getActionIdList());
        Map<Integer, ActionFrames> mainFrames = mainData.getActionFramesMap();
        mainFrames.putAll(coolDownData.getActionFramesMap());

        Map<Integer, Exercise> mainExercises = mainData.getExerciseVoMap();
        mainExercises.putAll(coolDownData.getExerciseVoMap());

        coolDownCount = coolDownData.getDataList().size();
      } else {
        coolDownCount = 0;
      }

      // The passed main workout is changed in place and returned; the warm-up and cool-down
      // workouts are only read.
      return mainData;
    }
  }

  public final WorkoutVo getCoolDownWorkout(Context context, WorkoutProgress2 progress, int id) {
    boolean isChinaRegion = INSTANCE.isChinaRegion(context);
    // Same rule as warm-up, but with step types 4 or 5 and the cool-down preference. The segment
    // comes from getUserPlanWorkout for stage 14, level 0, which reads the saved cool-down plan.
    int shouldShowCoolDown =
        (isChinaRegion && WarmUpCoolDownManager.INSTANCE.isValidStage(id)
            && (progress == null
                ? INSTANCE.isCoolDownEnabled(context)
                : WorkoutProgress2.getStepType(
                    progress.index, progress.warmSize,
                    progress.coolSize, progress.totalSize
                ) == 4 || WorkoutProgress2.getStepType(
                    progress.index, progress.warmSize,
                    progress.coolSize, progress.totalSize
                ) == 5 ||
                INSTANCE.isCoolDownEnabled(context))) ? 1 : 0;

    return shouldShowCoolDown != 0 ?
        WorkoutLoader.instance.getUserPlanWorkout(14L, 0) : null;
  }

  /**
   * Only stages 0, 1 and 2 take extra segments; the stages 13 and 14 used to build the segments
   * themselves do not.
   */
  public final boolean isValidStage(long id) {
    return id == 0L || id == 1L || id == 2L;
  }

  /**
   * A missing or different remote value means false.
   */
  public final boolean isChinaRegion(Context context) {
    return Intrinsics.areEqual("C", RemoteFlags.getHomePlanUi(context));
  }

  public final void setCoolDownEnabled(Context context, boolean enabled) {
    PrefsStore.saveBoolean(context, "cool_down_state", enabled);
  }

  public final void setWarmUpEnabled(Context context, boolean enabled) {
    PrefsStore.saveBoolean(context, "warm_up_state", enabled);
  }
}
