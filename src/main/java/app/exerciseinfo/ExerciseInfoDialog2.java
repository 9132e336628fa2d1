/*
 * Shows the details of one exercise from a list as a sheet slid up from the bottom, with an
 * animation page and, when a link exists, a video page in a ViewPager, plus a repeat or duration
 * counter and previous and next controls. newInstance packs the list, index, source and edit flag
 * into arguments, and initData reads them and calls showCurrentAction. showCurrentAction then runs
 * loadActionData, setupTimer, updateBottomButtons and updateNavButtons in that order, because each
 * step reads state set by the one before. A restored position, time and tab override the arguments
 * once. Choices and dismissal are reported only through OnActionListener.
 */
package app.exerciseinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.BaseFragment;
import workout.WorkoutManager;
import debug.DebugPrefs;
import analytics.EventLogger;
import app.promo.ViewUtils;
import app.workout2.ActionUtils;
import app.workout2.AppLogger;
import com.cylalor.workouthelper.utils.WebVideoPlayer;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workouthelper.widget.ActionPlayer;
import exercise.Exercise;
import com.zj.lib.guidetips.GuideTips;
import fat.burnning.plank.fitness.loseweight.R;
import widget.RepeatTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 显示动作详情
 */
public class ExerciseInfoDialog2 extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView detailText;
    /**
     * Index into actionList; -1 means nothing has been restored yet, so initData falls back to the
     * "tag_pos" argument only while it still holds -1.
     */
    private int position = -1;
    /**
     * savedTime is a one-shot restored value; -1 means none, and setupTimer consumes it and resets
     * it to -1.
     */
    private int currentTime, savedTime = -1;
    /**
     * originalTime is the list item's own time, used by reset and to detect edits; minTime and
     * maxTime are reassigned per exercise in setupTimer.
     */
    private int originalTime, minTime = 1, maxTime;
    private ActionListVo currentVo;
    private OnActionListener actionListener;
    private ScrollView scrollView;
    /**
     * Action codes for the two bottom buttons as understood by handleAction: 1 replace, 2 save, 3
     * close, 4 reset, 5 add.
     */
    private int primaryAction = -1, secondaryAction = -1;
    /**
     * Picks the bottom-button set (0 and 4 have their own), hides prev/next for 2 and 3, and opens
     * the video page first for 3.
     */
    private int fromSource;
    private boolean editEnabled;
    private TextView numText;
    private ImageView plusButton, minusButton;
    private TextView primaryButton, secondaryButton;
    private LinearLayout editButtonLayout;
    private List<ActionListVo> actionList = new ArrayList<>();
    private RelativeLayout webContainer;
    /**
     * Created lazily the first time the video page is shown; released and set to null when the
     * action changes, on playback error and in onDestroyView.
     */
    private WebVideoPlayer videoPlayer;
    private ActionPlayer actionPlayer;
    private TextView posCurrText, posTotalText;
    private ImageView prevButton, nextButton;
    private LinearLayout preNextLayout;
    private Space preNextHolder;
    private View videoButton;
    private View videoFlag, animationFlag;
    private View spaceView;
    private View animationButton;
    private Exercise exerciseVo;
    private WorkoutVo workoutVo;
    private ActionListVo selectedVo;
    private ImageView actionImage;
    private TextView videoTab, animationTab;
    private ConstraintLayout parentLayout;
    private View videoView, animationView;
    private ViewPager viewPager;
    private int screenWidth;
    private int screenHeight;

    private TextView repeatText, eachSideText;
    private int pageState = 0;
    /**
     * 1 means the animation tab is highlighted and 2 the video tab; saved under "currrent_tab" and
     * read back into savedTab.
     */
    private int currentTab = 1;
    private int savedTab = -1;

    /**
     * Replaces the content of the container with the fragment, using a slide-in-from-bottom enter
     * animation, then fades wrapView in over 200 ms as a dim backdrop. If any step throws, the
     * exception is printed and the rest is skipped, so the backdrop stays as it was.
     */
    public static void showFragmentWithAnim(@NonNull FragmentManager fragmentManager, View wrapView, int containerViewId, @NonNull Fragment fragment, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(fat.burnning.plank.fitness.loseweight.R.anim.slide_in_bottom, 0);
            transaction.replace(containerViewId, fragment, tag);
            transaction.commit();

            // ARGB value: black with a partial alpha byte, so the content behind shows through
            // dimmed.
            wrapView.setBackgroundColor(0x6B000000);
            wrapView.setAlpha(0f);
            wrapView.setVisibility(View.VISIBLE);
            wrapView.animate().alpha(1f).setDuration(200).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每次时间改变之后，更新按钮状态
     */
    private void updateTimeButtons() {
        // Each button switches to its "_un" icon once the value sits at that bound; adjustTime
        // clamps, so the value never passes either bound.
        plusButton.setImageResource(currentTime >= maxTime ? fat.burnning.plank.fitness.loseweight.R.drawable.ic_add_time_b_un : fat.burnning.plank.fitness.loseweight.R.drawable.ic_add_time_b);
        minusButton.setImageResource(currentTime <= minTime ? fat.burnning.plank.fitness.loseweight.R.drawable.ic_minus_time_b_un : fat.burnning.plank.fitness.loseweight.R.drawable.ic_minus_time_b);
    }

    private void showVideoTab() {
        // Only the highlight and text colours change here; the page itself is switched by the
        // ViewPager.
        currentTab = 2;
        videoFlag.setVisibility(View.VISIBLE);
        animationFlag.setVisibility(View.GONE);
        videoTab.setTextColor(getResources().getColor(fat.burnning.plank.fitness.loseweight.R.color.white));
        animationTab.setTextColor(getResources().getColor(fat.burnning.plank.fitness.loseweight.R.color.color_9096A3));
    }

    /**
     * 底部导航点击动作
     *
     * @param action 动作
     */
    private void handleAction(int action) {
        // Replace (1), save (2) and add (5) all report the same position, action id and current
        // time to the listener, then fall through to notifyDismiss. Close (3) only dismisses.
        // Reset (4) restores originalTime and returns without dismissing. Any other code does
        // nothing.
        switch (action) {
            case 1:  //替换
                EventLogger.logEvent(getActivity(), "DialogExerciseInfoB", "点击替换", "");
                if (actionListener != null) {
                    actionListener.onActionSelected(position, currentVo.actionId, currentTime);
                }
                break;
            case 2:  //保存
                EventLogger.logEvent(getActivity(), "DialogExerciseInfoB", "点击保存", "");
                if (actionListener != null) {
                    actionListener.onActionSelected(position, currentVo.actionId, currentTime);
                }
                break;
            case 3:  //确定,点击关闭,点击关闭按钮
                break;
            case 5:  //增加
                EventLogger.logEvent(getActivity(), "DialogExerciseInfoB", "点击添加", "");
                if (actionListener != null) {
                    actionListener.onActionSelected(position, currentVo.actionId, currentTime);
                }
                break;
            case 4:  //重置
                EventLogger.logEvent(getActivity(), "DialogExerciseInfoB", "点击重置", "");
                currentTime = originalTime;
                updateTimeText();
                // Reset shows the reset/save pair again with modified=false; for sources 0 and 4
                // the flags make no difference.
                updateBottomButtons(false, false);
                return;
            default:
                return;
        }
        notifyDismiss();
    }

    /**
     * 根据位置修改前一index和后一个index的颜色
     */
    private void updateNavButtons() {
        // Clamps position into [0, size-1] and dims the arrow at each end to half alpha. With an
        // empty list the second check sets position to -1.
        if (position <= 0) {
            position = 0;
            prevButton.setAlpha(0.5f);
        } else {
            prevButton.setAlpha(1f);
        }

        if (position >= actionList.size() - 1) {
            position = actionList.size() - 1;
            nextButton.setAlpha(0.5f);
        } else {
            nextButton.setAlpha(1f);
        }
    }

    /**
     * Starts a transaction; if a fragment occupies the container, a fresh transaction with a
     * slide-out-to-bottom exit animation removes it. Either way a transaction is committed and
     * returned, so with no fragment an empty transaction is committed.
     */
    public static FragmentTransaction hideFragment(@NonNull FragmentManager fragmentManager, View wrapView, int containerViewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(containerViewId);
        if (fragment != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, fat.burnning.plank.fitness.loseweight.R.anim.slide_out_bottom);
            transaction.remove(fragment);
        }
        // 0xFFFFFF has a zero alpha byte, so this clears the dim backdrop to fully transparent.
        wrapView.setBackgroundColor(0xFFFFFF);
        transaction.commit();
        return transaction;
    }

    /**
     * 通知外部监听者此Fragment以关闭
     */
    private void notifyDismiss() {
        // Only notifies; removing the fragment is left to the listener, and nothing is sent once
        // the fragment is detached.
        if (!isAdded()) return;
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    private void showAnimationTab() {
        currentTab = 1;
        videoFlag.setVisibility(View.GONE);
        animationFlag.setVisibility(View.VISIBLE);
        animationTab.setTextColor(getResources().getColor(fat.burnning.plank.fitness.loseweight.R.color.white));
        videoTab.setTextColor(getResources().getColor(fat.burnning.plank.fitness.loseweight.R.color.color_9096A3));
    }

    /**
     * Highlights the video tab on every call but builds the web player only once per action, since
     * an existing player returns early. On error the video is handed to YouTube and the player is
     * released, so the next visit to the page builds a new one.
     */
    public void loadVideoDialog() {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (exerciseVo == null) {
            return;
        }
        showVideoTab();
        if (videoPlayer != null) {
            return;
        }
        // The link comes from ActionUtils using both the exercise id and its video URL, the same
        // pair that hasLink checks when deciding whether the video page exists.
        videoPlayer = new WebVideoPlayer(getActivity(), exerciseVo.id, ActionUtils.getLink(exerciseVo.id, exerciseVo.videoUrl), "动作信息弹窗");
        videoPlayer.loadInto(webContainer, new WebVideoPlayer.PlayerCallback() {
            @Override
            public void onError() {
                try {
                    if(videoPlayer!=null){
                        videoPlayer.openInYoutube();
                        videoPlayer.release();
                        videoPlayer=null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReady() {
                AppLogger.log("initSuccess");
                showVideoTab();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The frame animation is stopped only when the fragment is destroyed; a new action
        // releases the old player in loadActionData instead.
        if (actionPlayer != null) {
            actionPlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web player and the page listener belong to the view, so both are dropped with it;
        // otherwise a rebuilt view would keep a stale player and a duplicate listener.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only the video; the frame animation keeps its own state.
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    /**
     * Step is 1 rep, 2 for alternating (each-side) exercises, and 5 for second-based exercises,
     * which overrides the alternating step. For example, 10 alternating reps become 12 after a
     * press. A duration of 3598 s plus 5 gives 3603, which is clamped to maxTime 3600.
     */
    private void adjustTime(boolean add) {
        if (exerciseVo == null) {
            return;
        }
        int step = 1;
        if (exerciseVo.alternation) {
            step = 2;
        }
        // The step follows the exercise's own unit, while the display format and maxTime follow
        // the list item's unit via isTimeUnit.
        if (exerciseVo.isSecondsUnit()) {
            step = 5;
        }
        if (add) {
            if (exerciseVo.alternation) {
                currentTime += step;
            } else {
                currentTime += step;
            }
            if (currentTime > maxTime) {
                currentTime = maxTime;
            }
        } else {
            if (exerciseVo.alternation) {
                currentTime -= step;
            } else {
                currentTime -= step;
            }
            if (currentTime < minTime) {
                currentTime = minTime;
            }
        }
        updateTimeButtons();
        updateTimeText();
    }

    /**
     * 更新时间和动作的单位(秒或个)
     */
    private void updateTimeText() {
        // Durations are formatted by ViewUtils.formatTime from milliseconds, so 30 seconds is
        // passed as 30000. Reps show the bare number, plus the "each side" label for alternating
        // exercises. Without an exercise the counter is blanked and the label is left untouched.
        String timeStr = "";
        int sideViewVisibility = View.GONE;
        if (exerciseVo != null) {
            if (isTimeUnit()) {
                timeStr = ViewUtils.formatTime(currentTime * 1000L);
                sideViewVisibility = View.GONE;
            } else {
                timeStr = currentTime + "";
                if (exerciseVo.alternation) {
                    sideViewVisibility = View.VISIBLE;
                }
            }
            eachSideText.setVisibility(sideViewVisibility);
        }
        numText.setText(timeStr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restored values act as pending overrides: position replaces the argument in initData,
        // savedTime is applied once in setupTimer, and savedTab picks the pager page. The keys
        // must match the spelling used in onSaveInstanceState.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("tag_pos", -1);
            savedTime = savedInstanceState.getInt("tag_time", -1);
            savedTab = savedInstanceState.getInt("currrent_tab", -1);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化显示时间（每个动作以及用户手动调整的）
     */
    private void setupTimer() {
        // Needs both the list item and its exercise, so it must run after loadActionData. minTime
        // is 2 for alternating exercises, 1 otherwise and 10 for seconds. maxTime is 3600 seconds
        // for timed items or 1000 reps. A restored or original value is not clamped to these
        // bounds here.
        if (!isAdded()) return;
        if (currentVo == null || exerciseVo == null) return;
        minTime = exerciseVo.alternation ? 2 : 1;
        if (exerciseVo.isSecondsUnit()) {  //秒
            minTime = 10;
        }
        currentTime = originalTime = currentVo.time;
        if (savedTime != -1) {
            currentTime = savedTime;
            savedTime = -1;
        }
        if (isTimeUnit()) {  //秒
            maxTime = (int) TimeUnit.HOURS.toSeconds(1);  //一小时的秒数
        } else {
            maxTime = 1000;
        }
        // Draws the initial icons and text before any press, since adjustTime otherwise refreshes
        // them only on change.
        updateTimeButtons();
        updateTimeText();
        // After each step the bottom buttons are refreshed with modified set to whether the value
        // now differs from originalTime.
        minusButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustTime(false);
                updateBottomButtons(false, currentTime != originalTime);
            }
        }));
        plusButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustTime(true);
                updateBottomButtons(false, currentTime != originalTime);
            }
        }));
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            Serializable serializable = args.getSerializable("tag_actionlist");
            if (serializable != null) {
                // Unchecked cast of the deserialized list; newInstance always stores an ArrayList
                // of ActionListVo under this key.
                actionList = (List<ActionListVo>) serializable;
            }
            // A position restored in onActivityCreated wins over the argument.
            if (position == -1) {
                position = args.getInt("tag_pos");
            }
            fromSource = args.getInt("tag_from");
            editEnabled = args.getBoolean("tag_enableedit");
        }
        showCurrentAction();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the current index, the possibly edited time and the highlighted tab, so a
        // recreated fragment returns to the same action, value and page.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("tag_pos", position);
            outState.putInt("tag_time", currentTime);
            outState.putInt("currrent_tab", currentTab);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 加载对应index的动作
     */
    private void showCurrentAction() {
        // Does nothing unless position is a valid index. Otherwise it loads the item's data, sets
        // up the counter, picks the button set from editEnabled and fromSource, and chooses the
        // starting pager page. It runs again on every previous or next press.
        if (!isAdded()) return;
        if (actionList != null && position < actionList.size() && position >= 0) {
            currentVo = actionList.get(position);
            selectedVo = currentVo;
            // Must come before setupTimer, which returns early while exerciseVo is null.
            loadActionData();
            setupTimer();
            if (editEnabled) {  //可编辑,显示时间相关按钮
                // Editable mode passes editMode=false, so the reset and save or replace buttons
                // show, and the modified flag keeps the current edit state.
                updateBottomButtons(false, currentTime != originalTime);
                preNextHolder.setVisibility(View.GONE);
                minusButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
            } else {  //不可编辑，隐藏时间相关按钮
                updateBottomButtons(true, false);
                if (fromSource == 2 || fromSource == 3) {
                    preNextLayout.setVisibility(View.GONE);
                    preNextHolder.setVisibility(View.GONE);
                } else {
                    preNextHolder.setVisibility(View.VISIBLE);
                }
                scrollView.setBackgroundResource(fat.burnning.plank.fitness.loseweight.R.drawable.bg_exercise_info_bottom_white);
                minusButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
            }
            //小屏幕上保持滚动条一直显示
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Threshold is in raw pixels from the display metrics, not dp.
            if (screenWidth <= 480) {
                scrollView.setScrollbarFadingEnabled(false);
            }
            scrollView.scrollTo(0, 0);
            updateNavButtons();

            // Consuming every touch keeps taps on the sheet from reaching views behind it; the
            // space view handles outside taps separately.
            parentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            animationButton.setOnClickListener(this);
            // The previous action's web player is discarded, so the video page loads the new
            // action's video the next time it is selected.
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
            // A saved tab of 1 means animation (page 0), and any other saved value means video
            // (page 1). savedTab is not cleared here, so after a restore it keeps choosing the
            // page on later navigation. When the adapter holds only the animation page, ViewPager
            // clamps index 1 to 0.
            if (savedTab != -1) {
                if (savedTab == 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            } else {
                if (fromSource == 3) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * 更新底部按钮样式和操作
     */
    private void updateBottomButtons(boolean editMode, boolean modified) {
        // Source 0 shows reset/replace and source 4 shows reset/add, regardless of the flags.
        // Other sources with editMode hide both buttons and show prev/next instead; without
        // editMode they show reset/save.
        if (!isAdded()) return;
        if (fromSource == 0) {
            primaryAction = 4;
            secondaryAction = 1;
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.reset);
            secondaryButton.setText(R.string.replace);
            preNextLayout.setVisibility(View.GONE);
        } else if (fromSource == 4) {
            primaryAction = 4;
            secondaryAction = 5;
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.reset);
            secondaryButton.setText(R.string.add);
            preNextLayout.setVisibility(View.GONE);
        } else {
            if (editMode) {
                primaryAction = 3;
                secondaryAction = 3;
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                preNextLayout.setVisibility(View.VISIBLE);
            } else {
                primaryAction = 4;
                secondaryAction = 2;
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.reset);
                secondaryButton.setText(R.string.save);
                preNextLayout.setVisibility(View.GONE);
            }
        }

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    /**
     * 加载动作数据并显示到UI上
     */
    private void loadActionData() {
        // Wraps the single current item in a list so WorkoutManager resolves only its exercise and
        // frames, looked up by actionId. The old frame player is released before a new one starts.
        // Titles, listeners and the pager are set only when frames exist; updateRepeatLabel runs
        // in every case that gets past the early returns.
        if (!isAdded()) return;
        if (currentVo == null) return;
        List<ActionListVo> actionListVos = new ArrayList<>();
        actionListVos.add(currentVo);
        workoutVo = WorkoutManager.getInstance().loadWorkout(getActivity(), 0, actionListVos);
        Map<Integer, Exercise> actionMap = workoutVo.getExerciseVoMap();
        Map<Integer, ActionFrames> frameMap = workoutVo.getActionFramesMap();
        if (actionMap == null || frameMap == null)
            return;
        exerciseVo = actionMap.get(currentVo.actionId);
        if (exerciseVo == null) return;
        if (actionPlayer != null) {
            actionPlayer.release(false);
        }
        ActionFrames actionFrames = frameMap.get(currentVo.actionId);
        if (actionFrames != null) {
            actionPlayer = new ActionPlayer(getActivity(), actionImage, actionFrames);
            actionPlayer.start();
            actionPlayer.setPaused(false);
            // 动作名称
            ViewUtils.setText(titleText, exerciseVo.name);
            //动作介绍
            ViewUtils.setText(detailText, exerciseVo.introduce);
            //动作小提示

            if (DebugPrefs.isDebugEnabled(hostContext)) {
                if (exerciseVo.tips != null) {
                    StringBuilder introduce = new StringBuilder(exerciseVo.introduce);
                    introduce.append("\n\n Tips Info: \n\n");
                    for (int i = 0; i < exerciseVo.tips.size(); i++) {
                        GuideTips tip = exerciseVo.tips.get(i);
                        introduce.append((i + 1) + ":").append(tip.getTips()).append("\n");
                    }
                    ViewUtils.setText(detailText, introduce.toString());
                }
            }
            // Shows a 1-based position, so index 0 of a 5-item list reads "1" and "/5".
            ViewUtils.setText(posCurrText, (position + 1) + "");
            ViewUtils.setText(posTotalText, "/" + actionList.size());
            videoButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            prevButton.setOnClickListener(this);

            ViewListPagerAdapter pagerAdapter = null;
            // Page 0 is always the animation and page 1 the video, matching the indexes used by
            // onPageSelected, onClick and showCurrentAction.
            if (!ActionUtils.hasLink(exerciseVo.id, exerciseVo.videoUrl)) {
                videoButton.setVisibility(View.GONE);
                videoTab.setVisibility(View.GONE);
                videoFlag.setVisibility(View.GONE);
                pagerAdapter = new ViewListPagerAdapter(new View[]{animationView});
            } else {
                videoButton.setVisibility(View.VISIBLE);
                videoTab.setVisibility(View.VISIBLE);
                pagerAdapter = new ViewListPagerAdapter(new View[]{animationView, videoView});
            }
            viewPager.setAdapter(pagerAdapter);
            // Registered each time an action loads; onDestroyView removes it.
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        updateRepeatLabel();
    }

    private boolean isTimeUnit() {
        // True only when the list item's unit is exactly "s"; any other unit, or no item, counts
        // as reps.
        return currentVo != null && TextUtils.equals("s", currentVo.unit);
    }

    /**
     * Copies the list into a new ArrayList so the Bundle holds a Serializable snapshot independent
     * of the caller's list. A null or empty list leaves the key absent.
     */
    public static ExerciseInfoDialog2 newInstance(@NonNull List<ActionListVo> actionList, int position, int fromSource, boolean enableEdit) {
        Bundle b = new Bundle();
        if (actionList != null && !actionList.isEmpty()) {
            List<ActionListVo> actionVos = new ArrayList<>();
            actionVos.addAll(actionList);
            b.putSerializable("tag_actionlist", (Serializable) actionVos);
        }
        b.putInt("tag_pos", position);
        b.putInt("tag_from", fromSource);
        b.putBoolean("tag_enableedit", enableEdit);
        ExerciseInfoDialog2 fragment = new ExerciseInfoDialog2();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Records the screen size as a side effect of the base class asking for the layout.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        return fat.burnning.plank.fitness.loseweight.R.layout.dialog_exercise_info_b;
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_title);
        detailText = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_detail);
        scrollView = (ScrollView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.scrollView);
        videoButton = findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.bg_video_btn);
        minusButton = (ImageView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.iv_less);
        plusButton = (ImageView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.iv_more);
        numText = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_num);
        primaryButton = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.btn_one);
        secondaryButton = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.btn_two);
        editButtonLayout = (LinearLayout) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.ly_edit_button);
        preNextLayout = (LinearLayout) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.ly_pre_next);
        posCurrText = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_pos_curr);
        posTotalText = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_pos_total);
        prevButton = (ImageView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.btn_previous);
        nextButton = (ImageView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.btn_next);
        preNextHolder = (Space) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.view_pre_next_holder);
        videoFlag = (View) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.view_video_flag);
        animationFlag = (View) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.view_animation_flag);
        animationButton = findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.bg_animation_btn);
        viewPager = (ViewPager) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.vp_tab_pager);

        // Both pages are inflated without a parent, because the pager adapter adds them to and
        // removes them from its container.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        animationView = inflater.inflate(fat.burnning.plank.fitness.loseweight.R.layout.layout_exercies_info_anim, null);
        videoView = inflater.inflate(fat.burnning.plank.fitness.loseweight.R.layout.layout_exercies_info_video, null);

        webContainer = (RelativeLayout) videoView.findViewById(fat.burnning.plank.fitness.loseweight.R.id.web_rl);
        actionImage = (ImageView) animationView.findViewById(fat.burnning.plank.fitness.loseweight.R.id.iv_exercise);
        parentLayout = (ConstraintLayout) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.parent_cl);

        videoTab = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_video);
        animationTab = (TextView) findViewInHost(fat.burnning.plank.fitness.loseweight.R.id.tv_animation);
        repeatText = (TextView) findViewInHost(R.id.tv_repeat);
        eachSideText = (TextView) findViewInHost(R.id.tv_each_side);
        spaceView = findViewInHost(R.id.spave_view);
        // Taps on the area outside the sheet dismiss it through the listener.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDismiss();
            }
        });
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // Page 0 pauses any playing video and highlights the animation tab; page 1 shows the
        // video, creating the player on first visit. Errors are printed rather than thrown out of
        // the pager callback.
        @Override
        public void onPageSelected(int position) {
            try {
                if (position == 0) {  //Animation
                    if (videoPlayer != null) {
                        videoPlayer.pauseVideo();
                    }
                    showAnimationTab();
                } else {
                    loadVideoDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * onActionSelected receives the list index, the action id and the current time or rep count;
     * onDismiss asks the host to close the sheet.
     */
    public interface OnActionListener {
        void onActionSelected(int position, int actionId, int time);

        void onDismiss();
    }

    /**
     * Serves a fixed array of prebuilt views. Each view is its own page key, so isViewFromObject
     * is an identity check, and destroyItem removes the same view that instantiateItem added.
     */
    public static class ViewListPagerAdapter extends PagerAdapter {

        private View[] views;

        public ViewListPagerAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views[position]);
            return views[position];
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Timed items get the duration label and always hide "each side"; for reps, that label's
     * visibility is left to updateTimeText.
     */
    private void updateRepeatLabel() {
        if (!isAdded() || getActivity() == null) return;
        if (isTimeUnit()) {  //秒
            repeatText.setText(getActivity().getString(R.string.rp_duration));
            eachSideText.setVisibility(View.GONE);
        } else {  //个
            repeatText.setText(getActivity().getString(R.string.td_repeat_title_text));
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) return;
        // Ignores clicks once detached or before an item has loaded, since the handlers below read
        // currentVo and actionList.
        if (actionList == null || currentVo == null) return;

        if (v.getId() == R.id.btn_previous) {
            // Both arrows check the bound before moving, so presses at either end do nothing;
            // showCurrentAction then reloads everything for the new index.
            if (position == 0) {
                return;
            }
            position--;
            updateNavButtons();
            showCurrentAction();
        } else if (v.getId() == R.id.btn_next) {
            if (position >= actionList.size() - 1) {
                return;
            }
            position++;
            updateNavButtons();
            showCurrentAction();
        } else if (v.getId() == R.id.bg_video_btn) {
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.bg_animation_btn) {
            viewPager.setCurrentItem(0);
        } else {
            // The two bottom buttons have no fixed meaning; their codes come from whichever set
            // updateBottomButtons chose last.
            int action;
            if (v.getId() == R.id.btn_one) {
                action = primaryAction;
            } else if (v.getId() == R.id.btn_two) {
                action = secondaryAction;
            } else {
                return;
            }
            handleAction(action);
        }
    }
}
