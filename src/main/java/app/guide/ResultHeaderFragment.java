/*
 * Fills the post-workout result header with its title, exercise count, duration and calories, and
 * handles its do-it-again and share actions. On the first initExtra the totals come from the first
 * workout recorded between the start of yesterday and the start of today. If none is found, they
 * come from TrainingManager's next exercise. The totals are kept in the three protected fields
 * that the getters return. initViews reads the list passed to newInstance and then sizes the title
 * to its measured width. Most methods return early, or return 0 or an empty title, once the
 * fragment is detached or has no activity.
 */
package app.guide;

import app.bmi.BaseResultHeaderFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalor.workouthelper.vo.ActionListVo;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ChallengeScaleRulerSettingActivity;
import fat.burnning.plank.fitness.loseweight.activity.HiitActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.EventTracker;

import app.data.CustomExercise;
import app.data.ListItem;
import app.data.Workout;
import app.ids.TrainingManager;
import app.workout2.AppUtils;
import app.workout3.WorkoutPlanUtils;

import exercise.ExerciseParams;

import app.promo.CalorieFormatter;
import app.promo.DateUtils;
import app.promo.DensityUtils;
import app.promo.LibraryMenuItems;
import app.promo.ShareLauncher;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;

public class ResultHeaderFragment extends BaseResultHeaderFragment {


  /**
   * All three stay 0 if no workout is found.
   */
  protected long totalDuration = 0;
  protected int exerciseCount = 0;
  protected double totalCalories = 0;

  private Workout workout;

  private ArrayList<ActionListVo> actionList = new ArrayList<>();

  /**
   * True when the fragment is not added or the base class's activity is null; it guards the
   * methods that use the activity.
   */
  private boolean isUnavailable() {
    return !isAdded() || this.activity == null;
  }

  public static ResultHeaderFragment newInstance(ArrayList<ActionListVo> dataList) {
    ResultHeaderFragment fragment = new ResultHeaderFragment();
    Bundle args = new Bundle();
    // This key must match the one read back in initViews.
    args.putSerializable("dataList",dataList);
    fragment.setArguments(args);
    return fragment;
  }



  private void adjustTitleSize() {
    String title = getTitleText();
    
    // 使用TextView的paint测量文本实际宽度
    float textWidth = titleText.getPaint().measureText(title);
    
    // 计算约束参数
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int screenWidth = displayMetrics.widthPixels;
    int leadingPaddingDp = 85;
    // Example at density 3 on a 1080 px screen: 85 dp is 255 px. A title wider than 570 px drops
    // to 18 sp with extra padding, and one wider than 393 px drops to 22 sp. Both cases get two
    // lines and guidelines at 15% and 85%, while shorter titles keep the layout's size.
    int leadingPaddingPx = DensityUtils.dpToPx(getActivity(), leadingPaddingDp);
    
    // 判断是否需要缩小字体 - 基于实际文本长度
    if (textWidth > screenWidth - leadingPaddingPx * 2) {
      // 超过可用宽度：缩小字体大小并允许换行
      ConstraintLayout.LayoutParams layoutParams;
      layoutParams = (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
      layoutParams.guidePercent = 0.15f;
      layoutParams = (ConstraintLayout.LayoutParams) bottomGuideline.getLayoutParams();
      layoutParams.guidePercent = 0.85f;
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      titleText.setSingleLine(false);
      titleText.setMaxLines(2);
      // Only the widest case adds padding: 42.5 dp at the start and 10 dp at the end.
      int startPadding = DensityUtils.dpToPx(getActivity(), 42.5f);
      int endPadding = DensityUtils.dpToPx(getActivity(), 10f);
      titleText.setPadding(startPadding, 0, endPadding, 0);
    } else if (textWidth > screenWidth * 0.6f - leadingPaddingPx) {
      // 超过60%屏幕宽度：上下挤压
      ConstraintLayout.LayoutParams layoutParams;
      layoutParams = (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
      layoutParams.guidePercent = 0.15f;
      layoutParams = (ConstraintLayout.LayoutParams) bottomGuideline.getLayoutParams();
      layoutParams.guidePercent = 0.85f;
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
      titleText.setSingleLine(false);
      titleText.setMaxLines(2);
    }
  }





  @Override
  protected int getIconResId() {
    return R.drawable.rp_result_header_bg;
  }

  @Override
  protected double getCalories() {
    if (isUnavailable()) return 0;
    return totalCalories;
  }



  @Override
  public void onPause() {
    super.onPause();

  }

  @Override
  protected String getTitleText() {
    if (isUnavailable()) return "";
    // The title comes from the current level and day index stored through ViewUtils, not from the
    // workout loaded in initExtra.
    return WorkoutPlanUtils.getPlanTitle(activity, ViewUtils.getCurrentLevel(activity), ViewUtils.getDayIndex(activity));
  }

  @Override
  protected int getCount() {
    return exerciseCount;
  }

  @Override
  protected long getDurationMillis() {
    return totalDuration;
  }





  @Override
  public void refreshCalories(String connectName) {

    if (isUnavailable()) return;
    // connectName is not used. The hint gives way to the calorie value, and the link text becomes
    // the plain kcal label without underline.
    hintText.setVisibility(View.INVISIBLE);
    caloriesText.setVisibility(View.VISIBLE);

    double calories = getCalories();

    caloriesText.setText(CalorieFormatter.format(calories, 1) + "");
    linkText.getPaint().setUnderlineText(false);
    linkText.setText(getString(R.string.rp_kcal));

  }

  @Override
  public void onResume() {
    super.onResume();

  }


  @Override
  protected void initExtra() {
    super.initExtra();
    
    if (isUnavailable()) return;
    
    // Loads only once; a later initExtra keeps the workout already found.
    if (workout == null) {
      long todayStartTime = DateUtils.getDayStart(System.currentTimeMillis());
      // The window runs from the start of yesterday up to but not including the start of today,
      // clamped at 0.
      long yesterdayStartTime = todayStartTime - TimeUnit.DAYS.toMillis(1);
      if (yesterdayStartTime < 0) yesterdayStartTime = 0;
      List < Workout > workouts = TrainingManager.getInstance(activity).getExercisesBetween(yesterdayStartTime, todayStartTime);
      if (workouts != null && workouts.size() > 0) {
        workout = workouts.get(0);
      }
      // Used when yesterday has no record or the query returns null.
      if (workout == null) {
        workout = TrainingManager.getInstance(activity).getNextExercise();
      }
      if (workout != null) {
        exerciseCount = workout.getTotalExercise();
        totalDuration = workout.getTotalTime();
        totalCalories = workout.getCalories();
      }
    }


    if (doItAgainButton != null) {
      doItAgainButton.setTextColor(getResources().getColor(R.color.white));
    }
    if (subtitleText != null) {
      subtitleText.setTextColor(getResources().getColor(R.color.white));
    }

  }

  @Override
  protected void initViews() {
    super.initViews();
    if (getArguments()!= null ) {
      actionList = (ArrayList<ActionListVo>) getArguments().getSerializable("dataList");
    }

    // If the fragment is detached, getTitleText gives an empty title that measures 0, so no branch
    // changes the layout.
    adjustTitleSize();
  }

  @Override
  protected void onDoItAgain() {
      startNextAction();
  }
  @Override
  protected void onShare() {
   if(isUnavailable()) return;
   EventTracker.trackEvent(getActivity(),"ResultHeaderFragment-点击Share with friends");
   ShareLauncher.getInstance().share(getActivity(),getString(R.string.app_name));

  }


  public void startNextAction() {
    if (isUnavailable()) return;
    Intent it = null;
    // The tag level position picks the screen: 0 to 2 the standard plan, 6 a custom plan, 7 the
    // challenge, and other values a timed workout or nothing.
    int tagLevelPos = AppUtils.getTagLevelPos(activity);
    switch (tagLevelPos) {
      case 0:
      case 1:
      case 2:
        //标准计划
        it = new Intent(getActivity(), LWActionIntroActivity.class);
        // The intro takes the 1-based day as its name, so a tag day position of 4 gives "5".
        it.putExtra(LWActionIntroActivity.EXTRA_NAME, (AppUtils.getTagDayPos(getActivity()) + 1) + "");
        break;
      case 7:
        //challenge
        it = new Intent(getActivity(), ChallengeScaleRulerSettingActivity.class);
        break;
      case 6:
        //自定义计划
        int planId = ViewUtils.getPlanId(activity);
        // The custom plan is rebuilt from the stored plan id's file key and name, with go_start
        // set on the intro.
        String actionFileName = TrainingPlanStore.getPlanKey(activity, planId);
        CustomExercise customExercise = new CustomExercise();
        customExercise. trainingActionFileName =actionFileName;
        customExercise.name = TrainingPlanStore.getPlanNameById(activity, planId);
        it = new Intent(activity, MyTrainingActionIntroActivity.class);
        it.putExtra("go_start", true);
        it.putExtra("data", customExercise);
        break;
      default:
        if (WorkoutPlanUtils.isAnyTimed(tagLevelPos)) {
          int pos = 0;
          // Only timed types start from the tagged day; other timed kinds start at 0.
          if (WorkoutPlanUtils.isTimedType(tagLevelPos)) {
            pos = AppUtils.getTagDayPos(activity);
          }

          ListItem item = LibraryMenuItems.createItem(activity, tagLevelPos);
          ExerciseParams param = new ExerciseParams(item.getId(), 0,  item.getTitle(), item.getSubtitle(), pos, item.getNumber());
          // This branch starts its own activity, so it finishes and returns instead of using the
          // shared launch below.
          HiitActionIntroActivity.startFromResult(activity, param);
          activity.finish();
          return;
        }
        break;
    }
    // Unmatched positions leave the intent null, so nothing starts and the screen stays.
    if (it != null) {
      activity.startActivity(it);
      activity.finish();
    }
  }
}
