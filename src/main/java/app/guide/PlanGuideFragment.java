/*
 * Shows day 1 of the training level stored in preferences as the guide's last step, and on a tap
 * ends the guide and opens a workout screen. initData logs the screen and records that level
 * selection was shown. It then calls refreshPlan, which reads the level, loads its days from
 * WorkoutLoader and fills the title, cover, level icons and day 1 stats, and bindClicks, which
 * wires the plan card and the start button to openAction. openAction stores the plan and day index
 * and picks the next activity from a remote flag. Spacing is tuned twice: side padding on large
 * screens at once, and height-based spacing after the views are measured.
 */
package app.guide;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.card.MaterialCardView;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.DayVo;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;

import java.util.ArrayList;
import java.util.List;

import analytics.EventLogger;

import app.ui.UiUtils;
import app.workout2.DeviceChecks;
import app.workout2.LevelResources;
import app.workout3.WorkoutLoader;
import app.workout3.WorkoutPlanUtils;

import app.promo.CalorieFormatter;
import app.promo.PrefsStore;
import app.promo.RemoteFlags;
import app.promo.ViewUtils;

import listener.ClickCallback;

public  class PlanGuideFragment extends BackButtonFragment {
    /**
     * Index read from PrefsStore. Values 0 and 1 pick the beginner and intermediate titles, and
     * any other value picks the advanced one. It also selects the cover, the day data and how many
     * level icons light up.
     */
    private int level;
    /**
     * Days of that level from WorkoutLoader; the stats and openAction use only the first entry.
     */
    private List<DayVo> days;
    private ImageView planImage;
    private TextView durationText,exercisesText,caloriesText,planTitle,contentText;
    private ConstraintLayout planCard,rootLayout;
    private View startButton,tempView;
    private final List<ImageView> levelImages = new ArrayList<>();
    private MaterialCardView planMaterialCard;
    private void openAction() {
        app.promo.RemoteFlags.saveHomePlanUi(hostContext);
        // The guide's end: later launches go home.
        PrefsStore.consumeNewUserFlag(hostContext);
        Intent intent;
        // A missing or empty day list skips the plan setup and falls through to the index
        // activity.
        if (days != null && days.size() > 0){
            DayVo day = days.get(0);
            int planIndex = PrefsStore.getTrainingPlanIndex(hostContext);

            // The plan id is the stored training plan index and the day index is 0, so the workout
            // that starts is day 1 of that level.
            ViewUtils.setPlanId(hostContext, planIndex);
            ViewUtils.setDayIndex(hostContext, 0);

            // Only the flag value "A" opens the intro for the first day by its name, with
            // EXTRA_SHOW_COMPLETE set to false; any other value opens the index activity.
            if ("A".equals( app.promo.RemoteFlags.getHomePlanUi(hostContext))){
                intent = new Intent(hostContext, LWActionIntroActivity.class);
                intent.putExtra(LWActionIntroActivity.EXTRA_NAME, day.name);
                intent.putExtra(LWActionIntroActivity.EXTRA_SHOW_COMPLETE, false );
                startActivity(intent);
            } else {
                intent = new Intent(hostContext, LWIndexActivity.class);
                startActivity(intent);
            }
        } else {
            intent = new Intent(hostContext, LWIndexActivity.class);
            startActivity(intent);
        }
        // Finishing the host removes the guide from the back stack once the next activity has been
        // started.
        hostActivity.finish();
    }

    private void bindClicks(){
        planCard.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                openAction();
            }
        });

        startButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                openAction();
            }
        });
    }

    /**
     * Day 1 of the chosen level, as the home tab shows it: its calories (each exercise's kaluli a
     * second, over its seconds as the plan's duration counts them, 3 a rep), duration and number of
     * exercises.
     */
    private String getLevelCalories(){
        double calories = 0;
        for (ActionListVo action : days.get(0).dayList) {
            // Example: an exercise with kaluli 0.1 counted in seconds with time 30 adds 3, and one
            // counted in reps with time 10 adds 0.1 × 30 = 3, so the day totals 6.
            calories += WorkoutLoader.instance.getExerciseVo(action.actionId).kaluli
                    * (WorkoutPlanUtils.isSecondsUnit(action.unit) ? action.time : 3 * action.time);
        }
        return CalorieFormatter.format(calories, 1);
    }

    private String getLevelDuration(){
        return UiUtils.formatDuration(days.get(0).exerciseTime);
    }

    private String getLevelExercises(){
        return String.valueOf(days.get(0).exerciseNum);
    }

    private int readLevel(){
        return PrefsStore.getTrainingPlanIndex(getContext());
    }

    private String getLevelTitle(){
        return getString(level == 0 ? R.string.plank_beginner : level == 1 ? R.string.plank_intermediate : R.string.plank_advanced);
    }

    private void updateLevelImages(){
        int size = levelImages.size();
        // Icons up to the level are opaque and the rest are faded to 0.1; for level 1 the first
        // two are lit and the third is faded.
        for (int i = 0; i < size; i++) {
            ImageView view = levelImages.get(i);
            if (view != null)
                view.setAlpha(i <= level ? 1f : 0.1f);
        }
    }

    private void refreshPlan(){
        // adjustLayout only posts work, so it runs after the texts below are set and the views are
        // laid out.
        applyPadding();
        adjustLayout();
        level = readLevel();
        // Loaded before any getter below, since each of them reads days.get(0).
        days = WorkoutLoader.instance.getLevelData(level);
        planImage.setImageResource(LevelResources.getLevelCoverLight(level));
        updateLevelImages();

        planTitle.setText(getLevelTitle());
        durationText.setText(getLevelDuration());
        exercisesText.setText(getLevelExercises());
        caloriesText.setText(getLevelCalories());
    }

    private void applyPadding(){
        // Padding is added only on large screens, and is skipped if the width can't be read.
        if (!DeviceChecks.isLargeScreen(getActivity())) return;
        int windowWidth = 0;
        try {
            windowWidth = getResources().getDisplayMetrics().widthPixels;
        }catch (Exception ignored){}
        if (windowWidth == 0) return;

        // The padding is a fifth of the width on each side, so a 1600 px wide window gets 320 px
        // on both sides and 960 px of content.
        int padding = windowWidth / 5;
        rootLayout.setPadding(padding, 0, padding, 0);
    }

    private void adjustLayout() {
        // The two nested posts wait until tempView and then the plan card have been laid out, so
        // their heights are measured values rather than 0.
        tempView.post(new Runnable() {
            @Override
            public void run() {
                int tempHeight = tempView.getHeight();
                planCard.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = planCard.getHeight();
                        int height1 = 0;
                        try {
                            DisplayMetrics dm = new DisplayMetrics();
                            // Real metrics give the full display height; if this call throws,
                            // height1 stays 0 and the early return below can't fire.
                            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                            height1 = dm.heightPixels;
                        }catch (Exception ignored){}
                        // 计划卡片过高或屏幕较矮时，按屏幕高度缩小间距
                        if (height < tempHeight && height1 > 1560) return;
                        int windowHeight = 0;
                        try {
                            windowHeight = getResources().getDisplayMetrics().heightPixels;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (windowHeight == 0) return;

                        // Each size is a share of the window height, and the margins are halved.
                        // At a height of 1280 px the content text gets 100 px with a 15 px top
                        // margin, the card gets 19 px above and 42 px below, and the start button
                        // gets 36 px below.
                        try {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootLayout);
                            constraintSet.constrainHeight(contentText.getId(), (int) (windowHeight * 0.078125f));
                            constraintSet.setMargin(
                                    contentText.getId(),
                                    ConstraintSet.TOP,
                                    (int) (windowHeight * 0.0234375f * 0.5));
                            constraintSet.setMargin(
                                    planMaterialCard.getId(),
                                    ConstraintSet.TOP,
                                    (int) (windowHeight * 0.0296875f * 0.5));
                            constraintSet.setMargin(
                                    planMaterialCard.getId(),
                                    ConstraintSet.BOTTOM,
                                    (int) (windowHeight * 0.065625f * 0.5));
                            constraintSet.setMargin(
                                    startButton.getId(),
                                    ConstraintSet.BOTTOM,
                                    (int) (windowHeight * 0.05625f * 0.5));
                            constraintSet.applyTo(rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initViews() {

        // All view lookups happen here; refreshPlan and bindClicks in initData rely on these
        // fields being set.
        planImage = (ImageView) findViewInHost(R.id.plan_img);
        levelImages.add((ImageView) findViewInHost(R.id.level_img1));
        levelImages.add((ImageView) findViewInHost(R.id.level_img2));
        levelImages.add((ImageView) findViewInHost(R.id.level_img3));
        durationText = (TextView) findViewInHost(R.id.duration_tv);
        exercisesText = (TextView) findViewInHost(R.id.exercises_tv);
        caloriesText = (TextView) findViewInHost(R.id.calories_tv);
        planCard = (ConstraintLayout) findViewInHost(R.id.plan_cs);
        startButton = findViewInHost(R.id.start);
        planTitle = (TextView) findViewInHost(R.id.plan_title);
        contentText = (TextView) findViewInHost(R.id.content);
        planMaterialCard = (MaterialCardView) findViewInHost(R.id.plan_cv);
        tempView = findViewInHost(R.id.temp_view);
        rootLayout = (ConstraintLayout) findViewInHost(R.id.root_cs);



    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_eight_layout;
    }

    @Override
    public void initData() {
        analytics.EventLogger.logEvent(getActivity(),"newguide_show","7");
        PrefsStore.saveBoolean(hostContext, "has_show_level_select", true);
        refreshPlan();
        bindClicks();
    }

}
