/*
 * Shows a dialog that describes one exercise from a list of actions, plays its frame animation
 * and, when editing is enabled, lets the user change its count. newInstance packs the list,
 * position, source flag and edit flag into a Bundle. onCreateView reads them back, sizes the
 * dialog, binds the views and calls refreshContent, which takes the action at the current
 * position, loads its data through loadExercise, then sets up either the counter and save buttons
 * or the previous/next navigation. setupCounter initialises currentCount, originalCount, minCount
 * and maxCount, adjustCount and reset change the count, and updateCountView renders it. A save or
 * replace click reports position, action id and count to the SaveListener and then dismisses.
 */
package app.exerciseinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import widget.RepeatTouchListener;
import workout.WorkoutManager;
import analytics.EventTracker;
import exercise.Exercise;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseInfoActivity;
import analytics.EventLogger;
import app.promo.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExerciseInfoDialog extends DialogFragment implements OnClickListener {
    private ArrayList<ActionListVo> actionList;
    private ActionPlayer actionPlayer;
    private View closeButton;
    private SaveListener listener;
    private Exercise exerciseVo;

    /**
     * Count being edited: seconds for timed exercises, repetitions otherwise. adjustCount keeps it
     * between minCount and maxCount.
     */
    private int currentCount;
    private int maxCount;
    /**
     * Count as loaded from the action. Reset restores it, and updateCountView compares against it
     * to choose the text colour.
     */
    private int originalCount;
    private int position;
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Zero shows only the replace button; any other value shows reset and save instead.
     */
    private int from;
    /**
     * This default is replaced by setupCounter before the count buttons are wired.
     */
    private int minCount = 1;
    private boolean enableEdit;
    /**
     * When true, the count is treated as seconds, just as when the exercise itself uses a seconds
     * unit.
     */
    private boolean timeBased = false;

    private ActionListVo currentAction;
    private ActionListVo selectedAction;

    private WorkoutVo workoutVo;

    private LinearLayout editButtonLayout;
    private RelativeLayout editLayout;
    private LinearLayout prevNextLayout;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView posCurrentView;
    private TextView posTotalView;

    private ImageView exerciseImage;
    private LinearLayout videoLayout;
    private TextView titleView;
    private TextView detailView;
    private ScrollView scrollView;
    private View lessButton;
    private View moreButton;
    private View eachSideView;

    private TextView countView;
    private TextView saveButton;
    private TextView resetButton;
    private TextView replaceButton;

    /**
     * Alternating exercises move by 2 and timed ones by 5, and the result is clamped. For example,
     * a timed count of 12 with minCount 10 goes to 7 on decrease and is clamped back to 10; 58
     * goes to 63 on increase.
     */
    private void adjustCount(boolean increase) {
        if (exerciseVo == null) {
            return;
        }
        int step = exerciseVo.alternation ? 2 : 1;
        if (exerciseVo.isSecondsUnit() || timeBased) {
            step = 5;
        }

        if (increase) {
            currentCount += step;
            if (currentCount > maxCount) {
                currentCount = maxCount;
            }
        } else {
            currentCount -= step;
            if (currentCount < minCount) {
                currentCount = minCount;
            }
        }

        updateCountView();
    }

    /**
     * Pulls position back into 0..size-1 and swaps the arrow icons so the ends of the list show
     * disabled arrows.
     */
    private void updatePrevNextState() {
        if (position <= 0) {
            position = 0;
            //不能切回前一页
            previousButton.setImageResource(R.drawable.ic_pre_disable);
            previousButton.setBackgroundResource(R.color.no_color);
        } else {
            previousButton.setImageResource(R.drawable.ic_pre);
        }
        if (position >= actionList.size() - 1) {
            //不能切到下一页
            position = actionList.size() - 1;
            nextButton.setImageResource(R.drawable.ic_next_disable);
            nextButton.setBackgroundResource(R.color.no_color);
        } else {
            nextButton.setImageResource(R.drawable.ic_next);

        }
    }

    /**
     * Any exception thrown during dismissal is printed instead of propagating to the click
     * handler.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void bindViews(View view) {
        exerciseImage = view.findViewById(R.id.iv_exercise);
        titleView = view.findViewById(R.id.tv_title);
        detailView = view.findViewById(R.id.tv_detail);
        scrollView = view.findViewById(R.id.scrollView);
        videoLayout = view.findViewById(R.id.ly_video);
        lessButton = view.findViewById(R.id.iv_less);
        moreButton = view.findViewById(R.id.iv_more);
        countView = view.findViewById(R.id.tv_num);
        saveButton = view.findViewById(R.id.btn_save);
        resetButton = view.findViewById(R.id.btn_reset);
        replaceButton = view.findViewById(R.id.btn_replace);
        closeButton = view.findViewById(R.id.iv_close);
        editButtonLayout = view.findViewById(R.id.ly_edit_button);
        editLayout = view.findViewById(R.id.ly_exercise_edit);
        prevNextLayout = view.findViewById(R.id.ly_pre_next);
        posCurrentView = view.findViewById(R.id.tv_pos_curr);
        posTotalView = view.findViewById(R.id.tv_pos_total);
        previousButton = view.findViewById(R.id.btn_previous);
        nextButton = view.findViewById(R.id.btn_next);
        eachSideView = view.findViewById(R.id.tv_each_side);
    }

    /**
     * The keys must match those written by newInstance. With no Bundle, actionList stays null, so
     * refreshContent returns before touching any view.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        actionList = (ArrayList<ActionListVo>) args.getSerializable("actionList");
        position = args.getInt("Pos");
        from = args.getInt("From");
        enableEdit = args.getBoolean("enableEdit");
    }

    /**
     * Needs exerciseVo and currentAction, so it only works after loadExercise has succeeded. The
     * minimum is 2 for alternating exercises, so both sides are done, and 10 for timed ones. The
     * maximum is one hour (3600) for a seconds unit and 1000 otherwise.
     */
    private void setupCounter() {
        if (!isAdded()) {
            return;
        }
        if (currentAction == null || exerciseVo == null) {
            return;
        }

        minCount = exerciseVo.alternation ? 2 : 1;
        if (exerciseVo.isSecondsUnit() || timeBased) {
            minCount = 10;
        }
        // originalCount is set before the first render, so the count starts in black.
        currentCount = currentAction.time;
        originalCount = currentCount;

        if (TextUtils.equals(exerciseVo.unit, "s") || timeBased) {
            maxCount = (int) TimeUnit.HOURS.toSeconds(1);
        } else {
            maxCount = 1000;
        }

        updateCountView();

        // Both buttons send their presses through adjustCount, which clamps the value and redraws
        // it.
        lessButton.setOnTouchListener(new RepeatTouchListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustCount(false);
            }
        }));

        moreButton.setOnTouchListener(new RepeatTouchListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustCount(true);
            }
        }));
    }

    /**
     * The arguments go in a Bundle, so the framework can restore them if the fragment is
     * recreated. readArguments reads them back under the same keys.
     */
    public static ExerciseInfoDialog newInstance(ArrayList<ActionListVo> actionList, int pos, int from, boolean editable) {
        Bundle args = new Bundle();
        args.putSerializable("actionList", actionList);
        args.putBoolean("enableEdit", editable);
        args.putInt("Pos", pos);
        args.putInt("From", from);

        ExerciseInfoDialog fragment = new ExerciseInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The text is black while the count equals originalCount and the primary colour once it
     * differs. Timed counts are passed to formatDuration in milliseconds, so 90 seconds becomes
     * 90000. With no exercise loaded, the text is empty.
     */
    private void updateCountView() {
        countView.setTextColor(currentCount == originalCount ? getResources().getColor(R.color.black) :
                getResources().getColor(R.color.colorPrimary));

        String countStr = "";
        if (exerciseVo != null) {
            if (exerciseVo.isSecondsUnit() || timeBased) {
                countStr = ViewUtils.formatDuration(currentCount * 1000);
            } else {
                countStr = currentCount + "";
            }
        }
        countView.setText(countStr);
    }

    private void setupButtons() {
        if (!isAdded()) {
            return;
        }
        // Every click is routed through this dialog's onClick, whichever buttons are visible.
        if (from != 0) {
            replaceButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            replaceButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }

        replaceButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Builds a one-element workout only to look up the exercise and its animation frames by
     * actionId. If either lookup returns null, the method stops, and the title, text and
     * navigation listeners below are left unchanged.
     */
    private void loadExercise() {
        if (!isAdded()) {
            return;
        }
        if (currentAction == null) {
            return;
        }
        List<ActionListVo> actionListVos = new ArrayList<>();
        actionListVos.add(currentAction);
        workoutVo = WorkoutManager.getInstance().buildWorkoutVo(getActivity(), 0, actionListVos);
        exerciseVo = (Exercise) workoutVo.getExerciseVoMap().get(currentAction.actionId);

        if (exerciseVo == null) {
            return;
        }
        // Releases the previous player before creating a new one, so moving between exercises does
        // not leave the old animation running.
        if (actionPlayer != null) {
            actionPlayer.release(false);
        }

        // The image is 40% of the dialog width tall; a 960 px dialog gives 384 px.
        exerciseImage.getLayoutParams().height = dialogWidth * 4 / 10;

        ActionFrames actionFrames = workoutVo.getActionFramesMap().get(currentAction.actionId);
        if (actionFrames == null) {
            return;
        }
        actionPlayer = new ActionPlayer(getActivity(), exerciseImage, actionFrames);
        actionPlayer.start();
        actionPlayer.setPaused(false);

        ViewUtils.setText(titleView, exerciseVo.name);
        ViewUtils.setText(detailView, exerciseVo.introduce);
        // The position label is 1-based, so index 0 of 5 reads "1" and "/5".
        ViewUtils.setText(posCurrentView, (position + 1) + "");
        ViewUtils.setText(posTotalView, "/" + actionList.size());

        videoLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        // The video row only appears when the exercise has a video URL.
        videoLayout.setVisibility(TextUtils.isEmpty(exerciseVo.videoUrl) ? View.GONE : View.VISIBLE);
    }

    /**
     * readArguments must run before refreshContent, which needs actionList and position. The
     * dialog is 8/9 of the screen width and 70% of its height; a 1080×1920 screen gives 960×1344.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        dialogWidth = width * 8 / 9;
        dialogHeight = height * 70 / 100;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exercise_info, container);
        LinearLayout rootLayout = view.findViewById(R.id.ly_root);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        rootLayout.setLayoutParams(layoutParams);

        bindViews(view);
        refreshContent();

        // A transparent window background and no title bar leave only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Stops the animation player so it does not keep running after its image view is gone.
     */
    @Override
    public void onDestroyView() {
        if (actionPlayer != null) {
            actionPlayer.stop();
        }
        super.onDestroyView();
    }

    /**
     * Always takes the state-loss path, so dismissing after the host has saved its state does not
     * throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Dismisses only a dialog that is currently showing. Failures are printed, not thrown.
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }

        if (getDialog() == null || !getDialog().isShowing()) {
            try {
                super.show(manager, tag);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs at creation and after each previous/next step. The order matters: loadExercise sets
     * exerciseVo before setupCounter and the side label read it. Edit mode hides navigation; view
     * mode hides the edit controls and gives the scroll area its white bottom background.
     */
    public void refreshContent() {
        if (!isAdded()) {
            return;
        }
        if (actionList == null || position >= actionList.size()) {
            return;
        }
        currentAction = actionList.get(position);
        selectedAction = currentAction;
        loadExercise();
        if (enableEdit) {
            setupCounter();
            setupButtons();
            prevNextLayout.setVisibility(View.GONE);
        } else {
            editButtonLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            prevNextLayout.setVisibility(View.VISIBLE);
            scrollView.setBackgroundResource(R.drawable.bg_exercise_info_bottom_white);
        }

        closeButton.setOnClickListener(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // On screens 480 px wide or narrower, the scrollbar stays visible instead of fading out.
        if (displayMetrics.widthPixels <= 480) {
            scrollView.setScrollbarFadingEnabled(false);
        }
        // Returns the description to its top for each newly shown exercise.
        scrollView.scrollTo(0, 0);

        updatePrevNextState();
        // A lookup in loadExercise that returned null leaves exerciseVo null; the side label is
        // then hidden.
        if (exerciseVo != null && exerciseVo.alternation) {
            eachSideView.setVisibility(View.VISIBLE);
        } else {
            eachSideView.setVisibility(View.GONE);
        }
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores clicks once the fragment is detached or before an action has been loaded.
     */
    @Override
    public void onClick(View view) {
        if (!isAdded()) {
            return;
        }
        if (actionList == null || currentAction == null) {
            return;
        }

        if (view.getId() == R.id.btn_previous) {
            EventLogger.log(getActivity(), "DialogExerciseInfo", "点击pre", "");
            if (position == 0) {
                return;
            }
            // The position is changed first, and refreshContent then reloads everything for the
            // new index.
            position--;
            updatePrevNextState();
            refreshContent();
            return;
        }

        if (view.getId() == R.id.btn_next) {
            EventLogger.log(getActivity(), "DialogExerciseInfo", "点击next", "");
            if (position >= actionList.size() - 1) {
                return;
            }
            position++;
            updatePrevNextState();
            refreshContent();
            return;
        }

        // Replace and save both report the current count, which is the edited value when the
        // counter is shown and the loaded value otherwise.
        if (view.getId() == R.id.btn_replace || view.getId() == R.id.btn_save) {
            EventLogger.log(getActivity(), "DialogExerciseInfo", "点击保存", "");
            EventTracker.track(getActivity(), "DialogExerciseInfo-点击保存");
            if (listener != null) {
                listener.onSave(position, currentAction.actionId, currentCount);
            }
            dismiss();
            return;
        }

        if (view.getId() == R.id.ly_video) {
            EventLogger.log(getActivity(), "DialogExerciseInfo", "点击video", "");
            EventTracker.track(getActivity(), "DialogExerciseInfo-点击video");
            if (actionList != null && currentAction != null && exerciseVo != null) {
                // Opens the full exercise screen with the one-action workout that loadExercise
                // built.
                ExerciseInfoActivity.start(getActivity(), workoutVo, currentAction);
            }
            return;
        }

        // Restores the loaded count and redraws it without telling the listener; nothing is
        // reported until save.
        if (view.getId() == R.id.btn_reset) {
            EventLogger.log(getActivity(), "DialogExerciseInfo", "点击video", "");
            EventTracker.track(getActivity(), "DialogExerciseInfo-点击video");
            currentCount = originalCount;
            updateCountView();
            return;
        }

        // Closing discards any edited count, since the listener is not called.
        if (view.getId() == R.id.iv_close) {
            try {
                dismissSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the list position, the action id and the chosen count, which is seconds or
     * repetitions to match the exercise.
     */
    public interface SaveListener {
        void onSave(int position, int actionId, int time);
    }
}
