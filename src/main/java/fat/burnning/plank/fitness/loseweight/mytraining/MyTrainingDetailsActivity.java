/*
 * Shows one exercise with its animation and description, and lets the user set a count and then
 * add the exercise to a custom training list or save an edited entry. initData reads the intent to
 * pick add or save mode, looks up the Exercise by id, and sets the default and minimum counts. The
 * plus, minus and reset controls all change durationSeconds on the single ExerciseParcel held in
 * myTrainingVo. The save button turns that value back into a total and hands the list on by
 * posting an ActionListEvent or by starting MyTrainingActionIntroActivity. Both back paths write
 * back the count that was loaded, and the frame animation follows the pause, resume and destroy
 * lifecycle.
 */
package fat.burnning.plank.fitness.loseweight.mytraining;

import app.data.ExerciseParcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseInfoActivity;

import java.util.ArrayList;
import java.util.List;

import workout.WorkoutManager;
import org.greenrobot.eventbus.EventBus;
import event.ActionListEvent;
import widget.RepeatTouchListener;
import analytics.EventLogger;
import analytics.EventTracker;
import base.BaseActivity;
import app.workout2.AppUtils;
import exercise.Exercise;
import app.workout3.WorkoutLoader;
import app.workout3.WorkoutPlanUtils;
import app.promo.ViewUtils;

public class MyTrainingDetailsActivity extends BaseActivity {

    private ImageView backButton;//返回按钮
    private TextView timeCountText;//当前时间计数名称
    private ImageView actionImageView;//动作
    private TextView actionNameText; //动作名称
    private LinearLayout watchVideoLayout; //观看动作视频布局
    private TextView introduceText;//动作介绍
    private ImageView minusButton; //减号按钮
    private ImageView addButton; //+号按钮
    private TextView numText;//数量
    private Button saveButton;//保存动作
    private TextView eachSideText; //每边
    private TextView videoText;
    private FrameLayout nativeAdLayout;

    /**
     * For alternating exercises, durationSeconds holds the per-side value while this screen is
     * open, and the save button doubles it back.
     */
    private ExerciseParcel myTrainingVo;//我的训练动作实体
    Exercise actionVo;

    private int modeAdd = 1;//添加模式
    private int modeSave = 2;//保存模式
    /**
     * Becomes modeSave only when the intent carries a non-negative "position", state "edit" and a
     * parcel in its bundle; every other intent gives modeAdd.
     */
    private int mode = modeAdd;

    /**
     * Set to 20 for the "s" unit and 10 otherwise, then halved for alternating exercises. In save
     * mode it is replaced by the loaded per-side count, so the reset text returns to the value the
     * entry opened with.
     */
    private int defaultCount = 10;
    /**
     * Stays -1 in add mode, so restoreCountAndFinish leaves the count alone; in edit mode it is
     * captured before any halving.
     */
    private int originalCount = -1;
    private ActionPlayer actionPlayer;
    private List<ExerciseParcel> selectedList = null;
    /**
     * Lower limit enforced by the plus and minus handlers: 10 for the "s" unit, 1 otherwise.
     */
    private int minCount = 1;

    /**
     * Static reference to the screen that opened this one; the save button finishes it and then
     * clears the field.
     */
    public static AllExerciseActivity parentActivity=null;


    //点击返回按钮退出程序
    private void restoreCountAndFinish() {
        // Writes back the total captured at load, which undoes the in-place halving and any plus
        // or minus changes before the screen closes.
        if (myTrainingVo != null && originalCount > 0) {
            myTrainingVo.durationSeconds = originalCount;
        }
        finish();
    }

    /**
     * Builds a parcel for a grouped sub-exercise. It copies the current durationSeconds and unit
     * from myTrainingVo, which is already doubled when called from save. It returns null for null
     * input or if any step throws.
     */
    private ExerciseParcel buildMyTrainingVo(Exercise actionVo) {
        if (actionVo == null)
            return null;

        try {
            int actionId = actionVo.id;
            ExerciseParcel vo = new ExerciseParcel();
            vo.id = actionId;
            vo.durationSeconds = myTrainingVo.durationSeconds;
            vo.description = myTrainingVo.description;
            vo.frames = WorkoutLoader.instance.getActionFrames(actionId);
            vo.name = actionVo.name;
            return vo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updateTimeCountVisibility() {
        if (timeCountText == null || myTrainingVo == null) {
            return;
        }
        // Shown only while the count differs from defaultCount; tapping it resets the count, which
        // hides it again.
        timeCountText.setVisibility(defaultCount == myTrainingVo.durationSeconds ? View.GONE : View.VISIBLE);
    }

    private void updateCountText() {
        if (numText == null || actionVo == null) {
            return;
        }
        // Counts in the "s" unit are formatted as time by AppUtils; other units are shown as a
        // plain number.
        if ("s".equals(actionVo.unit)) {
            numText.setText(AppUtils.formatHoursMinutesSeconds(myTrainingVo.durationSeconds));
        } else {
            numText.setText(myTrainingVo.durationSeconds+"");
        }
        updateTimeCountVisibility();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // This screen shows no banner ad.
        bannerEnabled=false;
        backButton = (ImageView) findViewById(R.id.td_btn_back_pause);
        timeCountText = (TextView) findViewById(R.id.td_time_count_pause);
        actionImageView = (ImageView) findViewById(R.id.iv_action_imgs_pause);
        actionNameText = (TextView) findViewById(R.id.tv_action);
        watchVideoLayout = (LinearLayout) findViewById(R.id.btn_watch_info_video);
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        minusButton = (ImageView) findViewById(R.id.iv_minus);
        addButton = (ImageView) findViewById(R.id.iv_add);
        numText = (TextView) findViewById(R.id.tv_num);
        saveButton = (Button) findViewById(R.id.bt_save);
        nativeAdLayout = (FrameLayout)findViewById(R.id.native_ad_layout);
        eachSideText = (TextView) findViewById(R.id.each_side_tv);
        videoText = (TextView) findViewById(R.id.text_video);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mytraining_details;
    }


    @Override
    public void initListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionPlayer != null) {
            actionPlayer.stop();
            actionPlayer = null;
        }
    }

    /**
     * 初始化数据并设置事件监听
     */
    @Override
    public void initData() {
        int position = getIntent().getIntExtra("position", -1);
        String state = getIntent().getStringExtra("state");
        // TextUtils.equals tolerates null, so the extra null check only guards the state value
        // explicitly.
        if (position >= 0 && state != null && TextUtils.equals("edit", state)) {
            Bundle bundle = getIntent().getBundleExtra("myTrainingVo");
            if (bundle != null) {
                myTrainingVo = bundle.getParcelable("myTrainingVo");
                if (myTrainingVo != null) {
                    originalCount = myTrainingVo.durationSeconds;
                    mode = modeSave;
                }
            }
        } else {
            int actionId = getIntent().getIntExtra("id", -1);
            if (actionId < 0) {
                finish();
            }
            myTrainingVo = new ExerciseParcel();
            myTrainingVo.id = actionId;
            mode = modeAdd;
        }
        // If no Exercise matches the id, the unit, name, defaults and side label are left unset
        // and the video link is hidden.
        actionVo = WorkoutPlanUtils.getExerciseVoMap(this).get(myTrainingVo.id);
        if (actionVo != null) {
            myTrainingVo.description = actionVo.unit;

            if ("s".equals(myTrainingVo.description)) {
                // Example: an alternating exercise in seconds gets defaultCount 20/2 = 10 and
                // minCount 10; an alternating exercise in reps gets 10/2 = 5 with minCount 1.
                defaultCount = 20;
                minCount = 10;
            } else {
                defaultCount = 10;
            }
            //如果是两边就/2
            boolean modeIsTwo = actionVo.alternation;
            if (modeIsTwo) {
                defaultCount = defaultCount / 2;
            }

            if (mode == modeAdd) {
                myTrainingVo.durationSeconds = defaultCount;
            }

            if (mode == modeSave) {
                if (modeIsTwo) {
                    // A stored total is shown per side using integer division: 30 becomes 15, and
                    // 31 also becomes 15.
                    myTrainingVo.durationSeconds = myTrainingVo.durationSeconds / 2;
                }
            }
            myTrainingVo.name = actionVo.name;
            actionNameText.setText(myTrainingVo.name);
            if (actionVo.alternation) {
                eachSideText.setVisibility(View.VISIBLE);
            } else {
                eachSideText.setVisibility(View.GONE);
            }
        }
        updateCountText();
        // Runs after updateCountText, so the reset text is hidden explicitly and defaultCount
        // takes the halved loaded value.
        if (mode == modeSave) {
            timeCountText.setVisibility(View.GONE);
            defaultCount = myTrainingVo.durationSeconds;
        }
        String videoUrl = actionVo != null ? actionVo.videoUrl : "";
        if (TextUtils.isEmpty(videoUrl)) {
            watchVideoLayout.setVisibility(View.GONE);
        } else {
            watchVideoLayout.setVisibility(View.VISIBLE);
        }

        //+号按钮点击事件
        addButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionVo != null && "s".equals(actionVo.unit)) {//秒
                    myTrainingVo.durationSeconds = myTrainingVo.durationSeconds + 5;
                } else {//下
                    myTrainingVo.durationSeconds = myTrainingVo.durationSeconds + 1;
                }
                if (myTrainingVo.durationSeconds < minCount) {
                    myTrainingVo.durationSeconds = minCount;
                }
                updateCountText();
            }
        }));
        //点击默认秒数值
        timeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myTrainingVo.durationSeconds = defaultCount;
                updateCountText();

            }
        });

        //减号按钮点击事件
        minusButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the value is at or above minCount, and clamps after subtracting.
                // Example: seconds with minCount 10 and a value of 12 gives 7, which is raised to
                // 10.
                if (myTrainingVo.durationSeconds >= minCount) {
                    if (actionVo != null && "s".equals(actionVo.unit)) {  //秒
                        myTrainingVo.durationSeconds = myTrainingVo.durationSeconds - 5;
                    } else {
                        myTrainingVo.durationSeconds--;
                    }
                    if (myTrainingVo.durationSeconds < minCount) {
                        myTrainingVo.durationSeconds = minCount;
                    }
                    updateCountText();
                }
            }
        }));


        watchVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoUrl = actionVo != null ? actionVo.videoUrl : "";
                if (!TextUtils.isEmpty(videoUrl)) {
                    EventTracker.track(MyTrainingDetailsActivity.this, "运动界面-运动界面点击看视频");
                    // First tries the in-app info screen with a one-item workout built from the
                    // current id, unit and count; any exception falls back to opening the raw
                    // video URL.
                    try {
                        ActionListVo actionListVo = new ActionListVo();
                        actionListVo.actionId = myTrainingVo.id;
                        actionListVo.unit = myTrainingVo.description;
                        actionListVo.time = myTrainingVo.durationSeconds;

                        ArrayList<ActionListVo> actionListVos = new ArrayList<>();
                        actionListVos.add(actionListVo);
                        WorkoutVo workoutVo = WorkoutManager.getInstance().buildWorkoutVo(MyTrainingDetailsActivity.this, 0L, actionListVos);
                        ExerciseInfoActivity.start(MyTrainingDetailsActivity.this, workoutVo, actionListVo);
                    } catch (Exception e) {
                        ViewUtils.openVideoUrl(MyTrainingDetailsActivity.this, videoUrl);
                    }
                }
            }
        });

        //判断状态，设置添加按钮
        if (mode == modeAdd) {
            saveButton.setText(R.string.add);
        } else if (mode == modeSave) {
            saveButton.setText(R.string.save);
        }

        //设置动作介绍
        if (actionVo != null) {
            introduceText.setText(actionVo.introduce);
        }
        //设置动作动画
        myTrainingVo.frames = WorkoutLoader.instance.getActionFrames(myTrainingVo.id);
        if (myTrainingVo.frames != null && actionPlayer == null) {
            actionPlayer = new ActionPlayer(this, actionImageView, "readyBig");
            actionPlayer.setFrames(myTrainingVo.frames);
            actionPlayer.start();
        }

        //设置观看视频下划线
        videoText.getPaint().setUnderlineText(true);

        //点击返回按钮退出程序
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreCountAndFinish();
            }
        });

        //点击保存键保存状态并返回主界面
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myTrainingVo == null)
                    return;
                EventLogger.logEvent(MyTrainingDetailsActivity.this, "mytraining_addaction", "" + myTrainingVo.id);
                //判断动作是否是两边，两边运动修改时间为两倍
                if (actionVo != null && actionVo.alternation) {
                    // Turns the per-side count back into a total before the positive check and
                    // before the parcel is added. Example: 15 per side is saved as 30.
                    myTrainingVo.durationSeconds = myTrainingVo.durationSeconds * 2;
                }
                if (myTrainingVo.durationSeconds <= 0)
                    return;
                // The list is created lazily, and the current exercise is always the first
                // element.
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }

                selectedList.add(myTrainingVo);
                if (mode == modeSave) {
                    // Save mode posts only the edited entry, with the flag set to true.
                    EventBus.getDefault().post(new ActionListEvent(selectedList, true));
                } else if (mode == modeAdd) {
                    Exercise exerciseVo = WorkoutLoader.instance.getExerciseVo(myTrainingVo.id);
                    if (exerciseVo != null) {
                        List<Integer> groupActions = exerciseVo.groupActions;
                        // In add mode each grouped id is resolved and appended once; the ids list
                        // skips repeats, and each sub-entry takes its count from
                        // buildMyTrainingVo.
                        if(groupActions != null && groupActions.size() > 0){
                            List<Integer> ids = new ArrayList<>();
                            for (int i = 0; i < exerciseVo.groupActions.size(); i++) {
                                int id = exerciseVo.groupActions.get(i);
                                Exercise subWorkoutVo = WorkoutLoader.instance.getExerciseVo(id);
                                if (subWorkoutVo != null && !ids.contains(subWorkoutVo.id)) {
                                    selectedList.add(buildMyTrainingVo(subWorkoutVo));
                                    ids.add(subWorkoutVo.id);
                                }
                            }
                        }
                    }
                    // If the intro screen is already running, it receives the list as an event
                    // with the flag set to false; otherwise it is started with the list in a
                    // bundle under "addNewDataList".
                    if(ViewUtils.isActivityRunning(MyTrainingActionIntroActivity.class)){
                        EventBus.getDefault().post(new ActionListEvent(selectedList, false));
                    }else {
                        Intent intent = new Intent(MyTrainingDetailsActivity.this, MyTrainingActionIntroActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("addNewDataList", (ArrayList<? extends Parcelable>) selectedList);
                        intent.putExtra("addNewDataList", bundle);
                        startActivity(intent);
                    }
                }
                // Closes the opening screen as well, so the user returns past it.
                if(null != parentActivity){
                    parentActivity.finish();
                    parentActivity=null;
                }
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key restores the count and closes, as the on-screen back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restoreCountAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses or resumes the animation when initData created a player; onDestroy stops it
        // and drops the reference.
        if (actionPlayer != null) {
            actionPlayer.setPaused(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (actionPlayer != null) {
            actionPlayer.setPaused(false);
        }
    }

    /**
     * 获取页面名称
     */
    @Override
    public String getPageName() {
        return "动作详情页面";
    }
}
