/*
 * Serializable record for one exercise: its text, media paths, calorie figures, per-gender frame
 * lists and several id lists. copy builds an independent instance for editing. parseMuscleTypes
 * turns the dash-separated muscle string into muscleTypeList, and isCoreExercise reads that list,
 * so parseMuscleTypes (or copy of an already parsed instance) must run before isCoreExercise can
 * return true for classId 0. The remaining helpers test unit and qicaiList directly.
 */
package com.zj.lib.guidetips;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExerciseVo implements Serializable {
  public int id;
  public String name;
  public String introduce;
  public String unit;
  public String imagePath;
  public String videoUrl;
  public boolean alternation;
  public int classId;
  public int speed;
  public int wmSpeed;
  public List<GuideTips> coachTips;
  public String muscle;
  public double caloriesWoMan;
  public double caloriesMan;
  public double caloriesSecond;
  public boolean hasCaloriesSecond;
  /**
   * Both frame lists start empty rather than null, so a fresh instance can be iterated without a
   * null check.
   */
  public List<ExerciseFrame> maleExerciseFrameList = new ArrayList<>();
  public List<ExerciseFrame> femaleExerciseFrameList = new ArrayList<>();

  public int etype;
  public List<String> qicaiList;

  public String levelId;

  public List<Integer> muscleTypeList;

  public List<Integer> groupActionList;

  public List<Integer> replaceActionList;

  // 创建一个新对象并复制属性；除 qicaiList 外的列表都重新创建
  public ExerciseVo copy() {
    // The new object's frame lists are already empty from their initializers, so a null source
    // frame list leaves an empty list in the copy, while a null coachTips or id list stays null.
    ExerciseVo exerciseVo = new ExerciseVo();

    exerciseVo.id = this.id;
    exerciseVo.name = this.name;
    exerciseVo.introduce = this.introduce;
    exerciseVo.unit = this.unit;
    exerciseVo.imagePath = this.imagePath;
    exerciseVo.videoUrl = this.videoUrl;
    exerciseVo.alternation = this.alternation;
    exerciseVo.speed = this.speed;
    exerciseVo.wmSpeed = this.wmSpeed;
    exerciseVo.muscle = this.muscle;
    exerciseVo.classId = this.classId;
    exerciseVo.caloriesWoMan = this.caloriesWoMan;
    exerciseVo.caloriesMan = this.caloriesMan;
    exerciseVo.caloriesSecond = this.caloriesSecond;
    exerciseVo.hasCaloriesSecond = this.hasCaloriesSecond;
    exerciseVo.etype = this.etype;
    exerciseVo.qicaiList = this.qicaiList; // 共用同一个列表
    exerciseVo.levelId = this.levelId;

    if (this.coachTips != null) {
      exerciseVo.coachTips = new ArrayList<>();
      Iterator<GuideTips> iterator = this.coachTips.iterator();
      while (iterator.hasNext()) {
        GuideTips tips = iterator.next();
        // Each tip is rebuilt through its constructor from type and text, so the copy shares no
        // GuideTips objects with the source.
        GuideTips nw = new GuideTips(tips.getType(), tips.getTips());
        exerciseVo.coachTips.add(nw);
      }
    }

    if (this.muscleTypeList != null) {
      exerciseVo.muscleTypeList = new ArrayList<>();
      // addAll copies the Integer references, and Integer is immutable, so the two lists can later
      // be changed independently.
      exerciseVo.muscleTypeList.addAll(this.muscleTypeList);
    }

    if (groupActionList != null) {
      exerciseVo.groupActionList = new ArrayList<>();
      exerciseVo.groupActionList.addAll(this.groupActionList);
    }
    if (replaceActionList != null) {
      exerciseVo.replaceActionList = new ArrayList<>();
      exerciseVo.replaceActionList.addAll(this.replaceActionList);
    }

    if (this.maleExerciseFrameList != null) {
      exerciseVo.maleExerciseFrameList = new ArrayList<>();
      Iterator<ExerciseFrame> iterator = this.maleExerciseFrameList.iterator();
      while (iterator.hasNext()) {
        ExerciseFrame frame = iterator.next();
        // Only name and rate are carried into the new frame; any other field of ExerciseFrame
        // keeps its default in the copy.
        ExerciseFrame nw = new ExerciseFrame();
        nw.name = frame.name;
        nw.rate = frame.rate;
        exerciseVo.maleExerciseFrameList.add(nw);
      }
    }
    if (this.femaleExerciseFrameList != null) {
      exerciseVo.femaleExerciseFrameList = new ArrayList<>();
      Iterator<ExerciseFrame> iterator = this.femaleExerciseFrameList.iterator();
      while (iterator.hasNext()) {
        ExerciseFrame frame = iterator.next();
        ExerciseFrame nw = new ExerciseFrame();
        nw.name = frame.name;
        nw.rate = frame.rate;
        exerciseVo.femaleExerciseFrameList.add(nw);
      }
    }
    return exerciseVo;
  }

  public boolean hasQicaiTag() {
    // Returns true when qicaiList holds the string "13" or "17"; a null list, or one with neither
    // string, gives false.
    if (qicaiList != null && (qicaiList.contains("13") || qicaiList.contains("17"))) {
      return true;
    } else {
      return false;
    }
  }

  // classId 为 0 时看肌肉类型是否包含 5，classId 为 8 时总是 core
  public boolean isCoreExercise() {
    // Reads muscleTypeList as left by parseMuscleTypes; if that was never called the list is null
    // and classId 0 yields false. Every classId other than 0 and 8 gives false.
    if (this.classId == 0) {

      if (muscleTypeList != null && muscleTypeList.size() > 0) {
        return muscleTypeList.contains(5);
      }

      return false;
    } else if (this.classId == 8) {
      return true;
    }
    return false;
  }

  // 是否秒数
  public boolean isSecondsBased() {

    // Only an exact, case-sensitive "s" counts: "S", "sec" or a null unit all return false.
    return !TextUtils.isEmpty(this.unit) && TextUtils.equals("s", this.unit);
  }

  /**
   * Replaces muscleTypeList on every call. "-1" is matched whole first because split would give ""
   * and "1" and record 1. Otherwise "2-5-x-12" gives [2, 5, 12], skipping non-digit and empty
   * parts, and a null or empty muscle leaves the list empty. A digit run too long for int makes
   * Integer.parseInt throw NumberFormatException.
   */
  public void parseMuscleTypes() {
    this.muscleTypeList = new ArrayList<>();
    if (TextUtils.equals("-1", muscle)) {

      muscleTypeList.add(-1);
    } else {

      if (!TextUtils.isEmpty(muscle)) {
        String[] arr = muscle.split("-");
        if (arr != null && arr.length > 0) {
          for (String item : arr) {
            if (!TextUtils.isEmpty(item) && TextUtils.isDigitsOnly(item)) {
              int id = Integer.parseInt(item);
              this.muscleTypeList.add(id);
            }
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    // Lists only the identifying and display fields; calories, the id lists and the frames are
    // left out.
    return "ExerciseVo{"
        + "id="
        + id
        + ", name='"
        + name
        + '\''
        + ", introduce='"
        + introduce
        + '\''
        + ", unit='"
        + unit
        + '\''
        + ", imagePath='"
        + imagePath
        + '\''
        + ", videoUrl='"
        + videoUrl
        + '\''
        + ", alternation="
        + alternation
        + ", speed="
        + speed
        + ", wmSpeed="
        + wmSpeed
        + ", coachTips="
        + coachTips
        + '}';
  }
}
