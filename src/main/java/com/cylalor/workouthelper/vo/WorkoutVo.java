/*
 * Bundles one workout: its id, the ordered list of action entries, and maps from action id to
 * frames and to Exercise records. The list and maps are stored as given, and copy shares both maps
 * with a new workout that holds a different list. Lookups of intro, tips and video read the
 * Exercise map and fall back to an empty value when the id is missing. Two results are computed
 * once and cached: the deprecated ActionVo map and whether any exercise has tips.
 */
package com.cylalor.workouthelper.vo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import exercise.Exercise;
import com.zj.lib.guidetips.GuideTips;

//action的数据类
@Keep
public class WorkoutVo implements Serializable {

  /**
   * Cache for isHasTips: 0 means not yet checked, 1 means no tips were found, and 2 means some
   * exercise has tips.
   */
  private int isHasTips = 0;
  private List<ActionListVo> dataList;
  private long workoutId;

  private HashMap<Integer, ActionVo> actionMap;  // 存储动作的
  private Map<Integer, ActionFrames> actionFramesMap;
  private Map<Integer, Exercise> exerciseVoMap;

  public WorkoutVo(long workoutId, List<ActionListVo> dataList, Map<Integer, ActionFrames> actionFramesMap,
      Map<Integer, Exercise> exerciseVoMap) {
    this.workoutId = workoutId;
    this.dataList = dataList;
    this.actionFramesMap = actionFramesMap;
    this.exerciseVoMap = exerciseVoMap;
  }

  /**
   * A null exercise gives null, which getActionMap uses to leave that id out.
   */
  public static ActionVo exerciseVoToActionVo(Exercise exerciseVo) {
    if (exerciseVo == null) {
      return null;
    }
    ActionVo actionVo = new ActionVo();
    actionVo.id = exerciseVo.id;
    actionVo.alternation = exerciseVo.alternation;
    actionVo.imgPath = exerciseVo.imagePath;
    actionVo.name = exerciseVo.name;
    actionVo.speed = exerciseVo.speed;
    actionVo.unit = exerciseVo.unit;
    return actionVo;
  }

  public WorkoutVo copy(List<ActionListVo> list) {
    return new WorkoutVo(workoutId, list, actionFramesMap, exerciseVoMap);
  }

  public Map<Integer, ActionFrames> getActionFramesMap() {
    return actionFramesMap;
  }

  /**
   * Keeps the order and duplicates of dataList, so an action used twice appears twice.
   */
  public List<Integer> getActionIdList() {
    List<Integer> actionIds = new ArrayList<>();

    for (ActionListVo action : dataList) {
      actionIds.add(action.actionId);
    }

    return actionIds;
  }

  @Deprecated
  public HashMap<Integer, ActionVo> getActionMap() {
    // Built on the first call and reused afterwards, so later changes to exerciseVoMap do not show
    // up here.
    if (actionMap == null) {
      actionMap = new HashMap<>();
      Set<Integer> keys = exerciseVoMap.keySet();
      for (Integer k : keys) {
        Exercise exerciseVo = exerciseVoMap.get(k);
        ActionVo actionVo = exerciseVoToActionVo(exerciseVo);
        if (actionVo != null) {
          actionMap.put(k, actionVo);
        }
      }
    }

    return actionMap;
  }

  public List<ActionListVo> getDataList() {
    return dataList;
  }

  public Map<Integer, Exercise> getExerciseVoMap() {
    return exerciseVoMap;
  }

  /**
   * A missing id makes get return null and the field access throw; the catch logs it and returns
   * the empty string instead.
   */
  public String getIntroMap(int actionId) {
    String result = "";
    try {
      result = exerciseVoMap.get(actionId).introduce;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * A missing id yields a new empty list, while an exercise whose tips field is null returns null
   * as is.
   */
  public List<GuideTips> getTip(int actionId) {
    try {
      return exerciseVoMap.get(actionId).tips;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ArrayList<>();
  }

  public String getVideoUrl(int actionId) {
    String result = "";
    try {
      result = exerciseVoMap.get(actionId).videoUrl;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public long getWorkoutId() {
    return workoutId;
  }

  public boolean isHasTips() {
    // Example: with exercise A without tips and B with two tips, the loop stores 2 and returns
    // true once it reaches B; every later call skips the loop.
    if (isHasTips == 0) {
      for(Integer actionId: exerciseVoMap.keySet()) {
        List<GuideTips> list = exerciseVoMap.get(actionId).tips;
        if (list != null && list.size() > 0) {
          isHasTips = 2;
          return true;
        }
      }
      isHasTips = 1;
    }
    return isHasTips == 2;
  }
}
