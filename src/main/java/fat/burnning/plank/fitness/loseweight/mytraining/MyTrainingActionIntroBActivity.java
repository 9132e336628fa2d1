/*
 * Shows a user-built workout plan as a reorderable list of exercises, lets the user edit it, saves
 * it through TrainingPlanStore, and starts it in LWDoActionActivity. The static currentMode drives
 * the screen: 1 is a new plan, 2 is editing a saved plan, and 3 is viewing a saved plan with a
 * start button. The menu item, bottom button, header height and row controls all follow that mode.
 * ActionAdapter keeps its own copy of the exercises, so drags and deletes stay there until
 * syncWorkoutList copies them back into workoutList, which saving, starting, exiting and the info
 * panel all read. ActionListEvent posts add or replace exercises, and savedWorkoutList holds a
 * snapshot of the last saved list so the screen can detect or discard edits.
 */
package fat.burnning.plank.fitness.loseweight.mytraining;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.FullAdHelper;
import app.audio.TtsSpeaker;
import base.BaseActivity;
import app.data.CustomExercise;
import app.data.ExerciseParcel;
import event.ActionListEvent;
import app.exerciseinfo.ExerciseInfoDialog2;
import recycler.DragCallbackFactory;
import recycler.DragTouchCallback;
import recycler.SpacingDecoration;
import app.training.dialog.RenamePlanDialog;
import app.training.dialog.SaveChangesDialog;
import workout.WorkoutManager;
import app.workout2.AppLogger;
import app.workout2.AppUtils;
import app.workout3.WorkoutLoader;

import analytics.EventLogger;
import analytics.EventTracker;

import com.android.utils.reminder.ReminderScheduler;
import com.google.android.material.appbar.AppBarLayout;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import exercise.Exercise;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.promo.DensityUtils;
import ui.StatLogger;
import app.promo.StatusBarUtil;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.promo.WorkoutDownloader;

//自定义运动页面B

public class MyTrainingActionIntroBActivity
        extends BaseActivity
        implements DragCallbackFactory.ActionEditListener, ExerciseInfoDialog2.OnActionListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * The activity's working copy of the plan. syncWorkoutList replaces it with a new list each
     * time, so a reference held elsewhere keeps pointing at the old, cleared list.
     */
    public List<ExerciseParcel> workoutList;
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance and outlives the activity. resetState puts it back
     * to 1, and initData sets it again through resolveMode.
     */
    public static int currentMode = 1;
    public ExerciseInfoDialog2 exerciseInfoDialog;
    /**
     * Adapter position of the last tapped row. The replace branch of Event uses it as an index
     * into workoutList.
     */
    private int clickedPosition;
    private FrameLayout flFragmentContainer;

    private LinearLayoutCompat btnStartOrAdd;
    private CoordinatorLayout listContainer;
    private AppBarLayout appBarLayout;
    private ImageView imageWorkout;
    private TextView tvLevelName;
    private TextView tvTopTotalTime;
    private TextView tvWorkouts;
    private RelativeLayout rlReport;
    private RelativeLayout rlEdit;
    private MenuItem stateMenuItem;
    private AppCompatImageView ivAdd;
    private AppCompatTextView tvStartOrAdd;
    public CustomExercise myTrainingData;

    private ActionAdapter adapter;
    /**
     * The from_tag extra, or -1 when it is absent. Only the value 10000 stops exitToIndex from
     * opening the index screen.
     */
    int fromTag;
    /**
     * Every player any view holder has created. They are paused and resumed together and stopped
     * in releasePlayers.
     */
    private List<ActionPlayer> actionPlayers = new ArrayList<>();
    /**
     * Every holder the adapter has created, kept so releasePlayers can clear their images and
     * detach their views.
     */
    private List<ActionViewHolder> viewHolders = new ArrayList<>();
    /**
     * The item count the adapter last recorded. When the header is fully collapsed,
     * onOffsetChanged uses it to decide whether the menu item is visible.
     */
    private int listSize = 0;
    /**
     * Copy of the list as last saved or loaded. isListChanged compares against it, and discarding
     * an edit restores workoutList from it.
     */
    private List<ExerciseParcel> savedWorkoutList;

    // Render the image view of an action in the recycler view.
    class ActionViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public View rootView;

        public RelativeLayout selectLayout;
        public ImageView selectIcon;
        public CardView imageCard;
        private ImageView actionImage;
        public ConstraintLayout contentLayout;
        public LinearLayout textLayout;
        private final TextView nameText;
        private final TextView numText;
        public ImageView deleteIcon;
        public View bottomLineView;
        public View endSpaceView;

        public ActionPlayer actionPlayer;

        /**
         * Each holder creates one ActionPlayer on its image view and registers it in
         * actionPlayers, so lifecycle callbacks can reach it without the holder.
         */
        public ActionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            rootLayout = itemView.findViewById(R.id.root_ll);
            selectLayout = itemView.findViewById(R.id.select_rl);
            selectIcon = itemView.findViewById(R.id.select_iv);
            imageCard = (CardView) itemView.findViewById(R.id.cv_tv_action_image_layout);
            actionImage = (ImageView) itemView.findViewById(R.id.tv_action_image);
            contentLayout = itemView.findViewById(R.id.cl_content);
            textLayout = itemView.findViewById(R.id.text_ll);
            nameText = (TextView) itemView.findViewById(R.id.tv_action_name);
            numText = (TextView) itemView.findViewById(R.id.tv_action_num);
            deleteIcon = itemView.findViewById(R.id.delete_iv);
            endSpaceView = itemView.findViewById(R.id.view_end_space);
            bottomLineView = itemView.findViewById(R.id.view_bottom_line);

            actionPlayer = new ActionPlayer(
                    MyTrainingActionIntroBActivity.this, actionImage, "Instrcutionadapter");
            actionPlayers.add(actionPlayer);
        }
    }

    // The adapter for the action recycler view.
    class ActionAdapter extends RecyclerView.Adapter<ActionViewHolder>
            implements DragCallbackFactory.ItemTouchAdapter {

        /**
         * The adapter reassigns items in replaceItems and setItemsWithMode. mode uses the same
         * values as currentMode and changes only through setItemsWithMode.
         */
        private final Context context;
        private List<ExerciseParcel> items;
        private int mode;

        public ActionAdapter(Context context, int mode, List<ExerciseParcel> items) {
            this.context = context;

            //避免外部修改影响内部数据
            this.items = new ArrayList<>();
            this.items.addAll(items);
            // Recorded here so the menu logic in onOffsetChanged sees the initial size before any
            // edit.
            listSize = items.size();
            this.mode = mode;
        }

        /**
         * The position serves as the id, so an id follows the row slot and not the exercise in it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ActionViewHolder viewHolder = new ActionViewHolder(
                    inflater.inflate(R.layout.item_mytraining_action_b, group, false));
            viewHolders.add(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ActionViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // getItemCount reports one more than items, so the last position is a blank footer
            // row. Its content is hidden and its click listener cleared because the holder may be
            // recycled from a real row.
            if (position >= items.size()) {
                holder.selectLayout.setVisibility(View.INVISIBLE);
                holder.imageCard.setVisibility(View.INVISIBLE);
                holder.contentLayout.setVisibility(View.INVISIBLE);
                holder.rootLayout.setBackground(null);
                holder.rootView.setOnClickListener(null);
                return;
            } else {
                holder.selectLayout.setVisibility(View.VISIBLE);
                holder.imageCard.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
            }

            final ExerciseParcel item = this.items.get(position);

            // A null entry returns early, so the recycled holder keeps what it showed before.
            if (item == null) return;

            // Retrieved the name of the action and display it.
            String name = item.name;
            ViewUtils.setText(holder.nameText, name);
            // The count shows repetitions, such as durationSeconds 12 giving "x12". When
            // description equals "s" the same number is formatted as a time instead.
            String numString = "x" + item.durationSeconds;
            boolean isSerial = TextUtils.equals("s",
                    item.description);  // number or time
            if (isSerial) numString = AppUtils.formatMinutesSeconds(item.durationSeconds);
            ViewUtils.setText(holder.numText, numString);
            // A name that wraps to two lines drops the count's 2dp top padding. A single-line name
            // keeps it.
            if (holder.nameText.getLineCount() > 1)
                holder.numText.setPadding(0, 0, 0, 0);
            else
                holder.numText.setPadding(0, AppUtils.dpToPx(MyTrainingActionIntroBActivity.this, 2.0F), 0, 0);

            // Play the frames of the action.
            if (holder.actionPlayer != null) {
                // Each bind gives the holder's player the new item's frames and restarts it
                // unpaused, even if onPause had paused it.
                holder.actionPlayer.setFrames(item.frames);
                holder.actionPlayer.start();
                holder.actionPlayer.setPaused(false);
            }

            // The delete button and click event of the list item.
            if (mode == 3) {
                holder.selectLayout.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.endSpaceView.setOnClickListener(null);

            } else if (mode == 2 || mode == 1) {
                holder.selectLayout.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion goes by exercise id and not by the captured position, because
                        // drags can move the row after this bind.
                        removeActionItem(item);
                    }
                });

                holder.endSpaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeActionItem(item);
                    }
                });

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mode == 2 || mode == 1) {
                            if (item != null) {
                                // The row's current position is stored so the replace event and
                                // onActionSelected know which row the info dialog refers to; the
                                // sync brings drags and deletes into workoutList, which it indexes.
                                clickedPosition = holder.getAdapterPosition();
                                syncWorkoutList();
                                showExerciseInfo(clickedPosition);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The extra count is the blank footer described in onBindViewHolder.
            if (items == null) return 0;
            return items.size() + 1;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Move the dragged action step by step and notify the adapter.
            try {
                // Swapping adjacent pairs shifts every item in between by one. For example, moving
                // from 1 to 3 swaps (1,2) then (2,3): the dragged item lands at 3 and the items
                // that were at 2 and 3 move up to 1 and 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(this.items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(this.items, i, i - 1);
                    }
                }
                notifyItemMoved(fromPosition, toPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemRemoved(int position) {
            items.remove(position);
            notifyItemRemoved(position);

            listSize = items.size();
            if (stateMenuItem != null) {
                if (items != null && items.size() <= 0) {
                    stateMenuItem.setVisible(false);
                } else {
                    stateMenuItem.setVisible(true);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onDragStateChanged(RecyclerView.ViewHolder holder) {
            // empty
        }

        /**
         * This is a linear scan that removes the first item whose id matches. If the plan holds
         * the same exercise twice, the earlier occurrence is removed whichever of the two rows was
         * tapped.
         */
        private void removeActionItem(ExerciseParcel deleteItem) {
            for (int i = 0; i < items.size(); i++) {
                ExerciseParcel item = items.get(i);
                if (item != null) {
                    if (item.id == deleteItem.id) {
                        EventLogger.logEvent(context, "mytraining_deleteaction", "styleB_" + item.id);
                        onItemRemoved(i);
                        break;
                    }
                }
            }
        }

        /**
         * The adapter copies into a fresh list, so later changes to the caller's list, usually
         * workoutList, do not reach the adapter until the next call. It also updates listSize and
         * the menu visibility the same way onItemRemoved does.
         */
        public void replaceItems(List<ExerciseParcel> workouts) {
            try {
                items.clear();
                items = new ArrayList<>();
                items.addAll(workouts);
                listSize = items.size();
                if (stateMenuItem != null) {
                    if (items != null && items.size() <= 0) {
                        stateMenuItem.setVisible(false);
                    } else {
                        stateMenuItem.setVisible(true);
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null list is ignored entirely, so the mode does not change either. Otherwise this
         * works like replaceItems but also switches which row controls onBindViewHolder shows.
         */
        public void setItemsWithMode(List<ExerciseParcel> workouts, int mode) {
            if (workouts == null)
                return;
            this.mode = mode;
            items.clear();
            items = new ArrayList<>();
            items.addAll(workouts);
            listSize = items.size();
            if (stateMenuItem != null) {
                if (items != null && items.size() <= 0) {
                    stateMenuItem.setVisible(false);
                } else {
                    stateMenuItem.setVisible(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    // Ask for a name for the new training plan, then save it and leave the screen.
    private void showRenameDialog() {
        RenamePlanDialog dialog = RenamePlanDialog.newInstance("");
        dialog.show(getSupportFragmentManager(), "MyTrainingRenameDialogB");
        dialog.setListener(new RenamePlanDialog.RenameResultListener() {
            @Override
            public void onRenamed(String customName) {
                if (myTrainingData == null) {
                    String suffix = TrainingPlanStore.addPlanEntry(MyTrainingActionIntroBActivity.this, customName);
                    if (TextUtils.isEmpty(suffix)) return;
                    myTrainingData = new CustomExercise();
                    // parseTrailingId later reads the day id from this suffix to save workout
                    // state and download resources.
                    myTrainingData.trainingActionFileName = suffix;
                }
                myTrainingData.name = customName;
                // Passing true makes saveWorkout leave the screen after saving.
                saveWorkout(true);
            }
        });
    }

    // Check whether to show the discard changes dialog.
    private void handleExit() {
        // Syncing first lets the checks below see drags and deletes that so far exist only in the
        // adapter.
        syncWorkoutList();

        if (currentMode == 1) { // New plan: ask whether to save it unless the list is empty
            if (workoutList == null || workoutList.size() > 0) {
                SaveChangesDialog dialog = SaveChangesDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "MyTrainingIsSaveDialogB");
                dialog.setListener(new SaveChangesDialog.SaveChangesResultListener() {
                    @Override
                    public void onDiscard() {
                        exitToIndex();
                    }

                    @Override
                    public void onSave() {
                        // A plan without a name goes through the rename dialog, which also creates
                        // the plan entry when none exists.
                        if (myTrainingData == null || TextUtils.isEmpty(myTrainingData.name)) {
                            showRenameDialog();
                        } else {
                            saveWorkout(true);
                        }
                    }
                });
            } else {
                exitToIndex();
            }
        } else if (currentMode == 2) { //进入自定义动作编辑状态，点击返回按钮
            // isListChanged treats an empty list as unchanged, so deleting every exercise in edit
            // mode lands in the inner else branch and leaves the screen without asking.
            if (!isListChanged(workoutList)) { //进入编辑状态，未做修改直接点击返回按钮
                if (workoutList != null && workoutList.size() > 0) { //workoutList关联UI数据，修改时会更新
                    currentMode = 3;
                    updateMenuTitle();
                    updateBottomButton();
                    if (adapter != null) {
                        adapter.setItemsWithMode(workoutList, currentMode);
                    }
                    expandHeader();
                } else {
                    exitToIndex();
                }
            } else {
                SaveChangesDialog dialog = SaveChangesDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "MyTrainingIsSaveDialogB");
                dialog.setListener(new SaveChangesDialog.SaveChangesResultListener() {
                    @Override
                    public void onDiscard() {
                        // Discarding restores the snapshot taken when the plan was last loaded or
                        // saved, then goes back to view mode.
                        workoutList.clear();
                        workoutList.addAll(savedWorkoutList);

                        currentMode = 3;
                        updateMenuTitle();
                        updateBottomButton();
                        if (adapter != null) {
                            adapter.setItemsWithMode(workoutList, currentMode);
                        }
                        expandHeader();
                    }

                    @Override
                    public void onSave() {
                        // Passing false keeps the screen open. The snapshot is refreshed
                        // afterwards so the next edit compares against what was just saved.
                        saveWorkout(false);
                        currentMode = 3;
                        updateMenuTitle();
                        updateBottomButton();
                        if (adapter != null) {
                            adapter.setItemsWithMode(workoutList, currentMode);
                        }
                        expandHeader();
                        savedWorkoutList = copyList(workoutList);
                    }
                });
            }
        } else if (currentMode == 3) {
            exitToIndex();
        } else {
            exitToIndex();
        }
    }

    // Leave this screen, opening the index screen unless started with from_tag 10000.
    private void exitToIndex() {
        // resetState runs before finish so the static mode and list do not carry over into the
        // next time this screen opens.
        if (fromTag != 10000) {
            Intent intent = new Intent(this, LWIndexActivity.class);
            startActivity(intent);
        }
        resetState();
        finish();
    }

    // Expand the header image of the custom exercise activity view.
    private void expandHeader() {
        // The expanded header is 246dp plus the system bar height. The report area is shown again,
        // and the list scrolls to its first row so the top of the plan is visible under the
        // header.
        try {
            ViewGroup.LayoutParams headerParams = appBarLayout.getLayoutParams();

            try {
                int headerHeight = 0;
                int barHeight = DensityUtils.getSystemBarHeight(getBaseContext());
                headerHeight = DensityUtils.dpToPx(this, 246.0F) + barHeight;
                headerParams.height = headerHeight;
                imageWorkout.setVisibility(View.VISIBLE);
                rlReport.setVisibility(View.VISIBLE);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            appBarLayout.setLayoutParams(headerParams);
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            lm.scrollToPositionWithOffset(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Collapsed the header image of the custom exercise activity view.
    private void collapseHeader() {
        try {
            // The collapsed header is 55dp. Only on API 21 and above is the system bar height
            // added. The image and report area are hidden.
            ViewGroup.LayoutParams headerParams = appBarLayout.getLayoutParams();

            int height;
            if (Build.VERSION.SDK_INT >= 21) {
                int barHeight = DensityUtils.getSystemBarHeight(getBaseContext());
                height = DensityUtils.dpToPx(this, 55.0F) + barHeight;
            } else {
                height = DensityUtils.dpToPx(this, 55.0F);
            }

            headerParams.height = height;
            imageWorkout.setVisibility(View.GONE);
            rlReport.setVisibility(View.GONE);
            appBarLayout.setLayoutParams(headerParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void beginWorkout() {
        // The call chain is startWorkout, then beginWorkout, then launchWorkout.
        launchWorkout();
    }

    private List<ExerciseParcel> copyList(List<ExerciseParcel> sourceList) {
        // Returns a new list holding the same ExerciseParcel objects, or null for a null source.
        if (sourceList == null) {
            return null;
        }
        List<ExerciseParcel> clone = new ArrayList<>(sourceList);
        return clone;
    }

    /**
     * Compares the lists position by position on id and durationSeconds, along with their sizes.
     * For example, saved [A:30, B:20] against edited [B:20, A:30] returns true at index 0. An
     * empty edited list always counts as unchanged. A null edited list counts as changed only when
     * a snapshot exists.
     */
    private boolean isListChanged(List<ExerciseParcel> editList) {
        if (editList == null) {
            if (savedWorkoutList != null) return true;
            else return false;
        }
        if (editList.size() <= 0) return false;
        if (savedWorkoutList == null) return true;
        if (savedWorkoutList.size() != editList.size()) return true;
        for (int i = 0; i < editList.size(); i++) {
            ExerciseParcel parcelLocal = savedWorkoutList.get(i);
            ExerciseParcel parcelTemp = editList.get(i);
            if (parcelLocal != null && parcelTemp != null) {
                if (parcelLocal.id != parcelTemp.id) {
                    return true;
                }
                if (parcelLocal.durationSeconds != parcelTemp.durationSeconds) {
                    return true;
                }
            } else if (parcelLocal == null && parcelTemp != null) {
                return true;
            } else if (parcelLocal != null && parcelTemp == null) {
                return true;
            }
        }
        return false;
    }

    //Launch the workout flow arranged by the user.
    private void launchWorkout() {
        try {
            // Runs only for a named plan: it moves the plan to the front of the store and resets
            // progress for the day id parsed from its suffix.
            if (myTrainingData != null && !TextUtils.isEmpty(myTrainingData.name)) {
                // 设置进度重新初始化
                TrainingPlanStore.moveToFront(this, myTrainingData.name);
                int dayId = TrainingPlanStore.parseTrailingId(myTrainingData.trainingActionFileName);
                if (dayId >= 0) {
                    ViewUtils.resetDayProgress(MyTrainingActionIntroBActivity.this, dayId);
                }
            }

            // An empty list returns here, after the store updates above, and leaves the screen
            // open.
            if (workoutList == null || workoutList.size() <= 0) return;

            final ArrayList<ActionListVo> actions = new ArrayList<>();
            for (ExerciseParcel item : workoutList) {
                ActionListVo vo = new ActionListVo();
                vo.actionId = item.id;
                // The unit comes from description, the same field that marks timed exercises with
                // "s" in onBindViewHolder.
                vo.unit = item.description;
                vo.time = item.durationSeconds;
                actions.add(vo);
            }

            ReminderScheduler.rescheduleAll(this, true);

            // Log the start of the workout.
            EventTracker.trackEvent(this, "开始运动", "styleB_我的训练");
            final Intent intent = new Intent(this, LWDoActionActivity.class);
            WorkoutManager manager = WorkoutManager.getInstance();
            // Both callbacks start LWDoActionActivity with the same action list. On failure the
            // frame and exercise maps are empty.
            manager.bindActivity(this).load(
                    new WorkoutManager.ResourceLoadCallback() {
                        @Override
                        public void onFailed(String domain) {
                            WorkoutVo workoutVo = new WorkoutVo(6L, actions,
                                    new HashMap<Integer, ActionFrames>(),
                                    new HashMap<Integer, Exercise>());
                            intent.putExtra("workout_data", workoutVo);
                            startActivity(intent);
                        }

                        @Override
                        public void onLoaded(Map<Integer, Exercise> actionMap,
                                             Map<Integer, ActionFrames> frameMap) {
                            WorkoutVo workoutVo = new WorkoutVo(6L, actions, frameMap, actionMap);
                            intent.putExtra("workout_data", workoutVo);
                            startActivity(intent);
                        }
                    }
            );
            // The state is reset and the activity finishes right after load is requested, without
            // waiting for either callback.
            resetState();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Remove the child views from the parent view of the view.
    private void removeFromParent(View view) {
        // Removes every child of the view's parent, so sibling views in that parent go too, not
        // just this view.
        if (view == null || view.getParent() == null) {
            return;
        }
        try {
            ((ViewGroup) view.getParent()).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Save the action list under the plan's name, optionally leaving the screen afterwards.
    private void saveWorkout(boolean finishWorkoutList) {
        try {
            // Saving happens only for a named plan with a non-empty list. Otherwise nothing is
            // saved, and even a true argument does not leave the screen.
            if (myTrainingData != null
                    && !TextUtils.isEmpty(myTrainingData.name)) {
                if (workoutList == null || workoutList.isEmpty()) return;
                EventLogger.logEvent(this, "mytraining_save", "styleB_" + workoutList.size());
                TrainingPlanStore.saveActionResults(this, myTrainingData.name, workoutList);
                // A negative day id skips saving the workout state and downloading the day's
                // resources, but the action list is still stored.
                int dayId = TrainingPlanStore.parseTrailingId(myTrainingData.trainingActionFileName);
                if (dayId >= 0) {
                    ViewUtils.saveWorkoutState(this, 6, dayId, 0);
                    WorkoutDownloader.downloadCurrentDay(this, 6, dayId, TtsSpeaker.INSTANCE.getCacheEnabled());
                }

                if (finishWorkoutList) {
                    exitToIndex();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Update the text of the bottom start or add button based on the current mode.
    private void updateBottomButton() {
        // Any mode other than 1, 2 or 3 leaves the button unchanged.
        if (currentMode == 1 || currentMode == 2) {
            ivAdd.setVisibility(View.VISIBLE);
            tvStartOrAdd.setText(getText(R.string.add_exercise));
        } else if (currentMode == 3) {
            ivAdd.setVisibility(View.GONE);
            tvStartOrAdd.setText(getText(R.string.start));
        }
    }

    //Update the text of the menu item based on the current mode.
    private void updateMenuTitle() {

        // The menu item is null until onCreateOptionsMenu runs. Modes 1 and 2 log an edit event on
        // every call, including menu rebuilds.
        if (stateMenuItem == null) return;

        if (currentMode == 1) {
            EventLogger.logEvent(this, "mytraining", "styleB_edit");
            stateMenuItem.setTitle(R.string.save);
        } else if (currentMode == 2) {
            EventLogger.logEvent(this, "mytraining", "styleB_edit");
            stateMenuItem.setTitle(R.string.save);
        } else if (currentMode == 3) {
            stateMenuItem.setTitle(R.string.edit);
        }
    }


    //Get the view mode from the intent.
    private void resolveMode() {
        boolean goStart = getIntent().getBooleanExtra("go_start", false);
        // View mode needs go_start, a loaded plan and a non-empty list. A saved plan whose stored
        // list is empty therefore opens in mode 1 with its myTrainingData kept.
        if (goStart && myTrainingData != null && workoutList != null && workoutList.size() > 0) {
            currentMode = 3;
        } else {
            currentMode = 1;
        }
    }

    //Update the views in the header part of the my exercise activity view.
    private void updateHeaderInfo() {

        String name = getString(R.string.add_exercise);
        if (myTrainingData != null) {
            name = myTrainingData.name;
        }
        tvLevelName.setText(name);

        if (myTrainingData != null) {
            String offlineDesc = TrainingPlanStore.getPlanDurationText(this, myTrainingData.trainingActionFileName);
            tvTopTotalTime.setText(offlineDesc);
            // A count of exactly 0 or 1 uses the singular label, and anything larger uses the
            // plural. For example, 3 exercises show as "3" plus the workouts string.
            String toalWorkuotsNum = workoutList.size() > 1 ? workoutList.size() + " " + getString(R.string.workouts) : workoutList.size() + " " + getString(R.string.workout);
            tvWorkouts.setText(toalWorkuotsNum);
        }
    }

    //Update the text of the action bar title.
    private void applyActionBarTitle() {

        // Modes 1 and 2 show the generic title, and other modes show the plan's name. A missing
        // action bar returns before the up button is enabled.
        if (currentMode == 1 || currentMode == 2) {
            if (getSupportActionBar() == null) return;
            getSupportActionBar().setTitle(getString(R.string.add_exercise));
        } else {
            String name = getString(R.string.add_exercise);
            if (myTrainingData != null) {
                name = myTrainingData.name;
            }
            if (getSupportActionBar() == null) return;
            getSupportActionBar().setTitle(name);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //Show the action exercise info fragment with the animation of show.
    public void showExerciseInfo(int position) {

        // The panel gets the whole list converted to ActionListVo plus the tapped position. The
        // activity registers as its listener, so duration changes come back through
        // onActionSelected and closing comes back through onDismiss.
        exerciseInfoDialog = ExerciseInfoDialog2.newInstance(
                TrainingPlanStore.toActionVoList(workoutList),
                position, 5, true);
        exerciseInfoDialog.setActionListener(this);

        ExerciseInfoDialog2.showFragmentWithAnim(
                getSupportFragmentManager(),
                flFragmentContainer,
                R.id.ly_fragment_container,
                exerciseInfoDialog,
                "DialogExerciseInfoB");
    }

    @Override
    public void onListChanged() {
        // Copies adapter edits into workoutList, then pushes that list back into the adapter,
        // which rebinds every row.
        syncWorkoutList();
        if (adapter != null) {
            if (this.workoutList != null)
                adapter.replaceItems(this.workoutList);
        }
    }

    // Copy the adapter's current items back into workoutList.
    public void syncWorkoutList() {
        // A null workoutList, as left by resetState, stays null. clear() empties the old list
        // object before the field is pointed at a fresh copy of the adapter items.
        if (this.workoutList != null) {
            if (adapter != null && adapter.items != null) {
                this.workoutList.clear();
                this.workoutList = new ArrayList<>();
                this.workoutList.addAll(adapter.items);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ActionListEvent event) {
        List<ExerciseParcel> data = event.getExercises();
        if (data == null || workoutList == null) return;

        if (!data.isEmpty()) {
            if (event.isReplace()) {
                // Subject to modify the clicked position's data.
                String msg = "Event: 修改position" + clickedPosition;

                // Get the new exercise parcel from the event.
                ExerciseParcel addtion = data.get(0);

                if (addtion == null) {
                    return;
                }

                if (clickedPosition < 0 || clickedPosition >= workoutList.size()) {
                    return;
                }

                // Replace the old item to the new one.
                workoutList.remove(clickedPosition);
                workoutList.add(clickedPosition, addtion);

                if (adapter == null) return;
            } else {
                // Add the added items from add_new_dataList to the currently working list.
                String msg = "Event: 添加之前" + workoutList.size();
                workoutList.addAll(data);
                msg = "Event: 添加之后" + workoutList.size();
                if (adapter == null) return;
            }

            // The adapter only sees the event's change once this copies workoutList into it.
            adapter.replaceItems(workoutList);
        }

    }

    @Override
    public String getPageName() {
        return "自定义运动开始页面B";
    }

    @Override
    public void initViews() {
        // This screen shows no banner ad.
        bannerEnabled = false;
        listContainer = findViewById(R.id.list_container);
        appBarLayout = findViewById(R.id.appBarLayout);
        imageWorkout = findViewById(R.id.image_workout);
        rlReport = findViewById(R.id.rl_report);
        tvLevelName = findViewById(R.id.tv_level_name);
        tvTopTotalTime = findViewById(R.id.tv_top_toal_time);
        tvWorkouts = findViewById(R.id.tv_workouts);
        rlEdit = findViewById(R.id.rl_edit);
        recyclerView = findViewById(R.id.ly_actionlist);
        btnStartOrAdd = findViewById(R.id.btn_start_or_add);
        ivAdd = findViewById(R.id.iv_add);
        tvStartOrAdd = findViewById(R.id.tv_start_or_add);
        flFragmentContainer = findViewById(R.id.ly_fragment_container);

        // The offset listener switches the title, back icon and menu item as the header collapses
        // and expands.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mytraining_action_intro_b;
    }

    @Override
    public void initData() {
        // Registering first lets ActionListEvent posts reach this instance. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarStyle(false, this);
        FullAdHelper.show(this, "action_list", null, null);

        boolean goStart = getIntent().getBooleanExtra("go_start", false);
        fromTag = getIntent().getIntExtra("from_tag", -1);
        if (goStart) { // Load the saved plan passed in the intent.
            myTrainingData = (CustomExercise) getIntent().getSerializableExtra("data");
            // A missing plan object returns here, so the adapter, drag support and button
            // listeners below are never set up.
            if (myTrainingData == null) return;

            // An id of -1 means the suffix carries no trailing day id, so nothing is downloaded.
            int id = TrainingPlanStore.parseTrailingId(myTrainingData.trainingActionFileName);
            if (id != -1) {
                WorkoutDownloader.downloadCurrentDay(this, 6, id, TtsSpeaker.INSTANCE.getCacheEnabled());
            }

            // Get the workout list data depends on the suffix of the my exercise data.
            workoutList = TrainingPlanStore.getActionsForKey(this, myTrainingData.trainingActionFileName);
        }
        if (workoutList == null) {
            workoutList = new ArrayList<>();
        }

        resolveMode();
        updateHeaderInfo();

        // A new plan starts with the header collapsed. Exercises passed in the addNewDataList
        // bundle get their frames from WorkoutLoader by id before they are appended.
        if (currentMode == 1) {
            collapseHeader();

            //获取从添加动作页面返回结果数据集合
            Bundle bundle = getIntent().getBundleExtra("addNewDataList");
            if (bundle != null) {
                List<ExerciseParcel> addNewDataList = bundle.getParcelableArrayList("addNewDataList");
                if (addNewDataList != null && workoutList != null) {
                    for (ExerciseParcel item : addNewDataList) {
                        ActionFrames af = WorkoutLoader.instance.getActionFrames(item.id);
                        item.frames = af;
                        workoutList.add(item);
                    }
                }
            }
        }

        if (currentMode == 3) {
            // The snapshot is taken only in view mode, which is the state that edit mode compares
            // against and restores on discard.
            savedWorkoutList = copyList(workoutList);
        }

        // The adapter copies workoutList, so later changes to workoutList need replaceItems or
        // setItemsWithMode to show.
        adapter = new ActionAdapter(this, currentMode, workoutList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        int space = ViewUtils.dpToPx(this, 5.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(space));
        DragCallbackFactory factory = new DragCallbackFactory(adapter);
        ItemTouchHelper.Callback callback = factory.create(this);
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new DragTouchCallback(recyclerView) {
            @Override
            public void onDragProgress(RecyclerView.ViewHolder viewHolder, float dragX, float dragY) {
                if (viewHolder == null)
                    return;
                // A drag starts only when the touch x lies within the row's drag-handle width. The
                // cast also holds for the footer row, which uses the same holder type.
                if (dragX > ((ActionViewHolder) viewHolder).selectLayout.getWidth())
                    return;
                try {
                    helper.startDrag(viewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        updateBottomButton();

        btnStartOrAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View mode starts the workout. Modes 1 and 2 open the exercise picker instead.
                if (currentMode == 3) {
                    EventTracker.trackClick(MyTrainingActionIntroBActivity.this, "styleB_MyTraining");
                    if (workoutList != null) {
                        EventLogger.logEvent(MyTrainingActionIntroBActivity.this, "mytraining_start", "styleB_" + workoutList.size());
                    }
                    startWorkout();
                } else if (currentMode == 1 || currentMode == 2) {
                    Intent intent = new Intent(MyTrainingActionIntroBActivity.this, AllExerciseBActivity.class);
                    startActivity(intent);
                }
            }
        });

        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to edit takes no new snapshot, so savedWorkoutList keeps the state
                // recorded when view mode was last entered.
                currentMode = 2;  //状态变为动作编辑
                updateMenuTitle();
                updateBottomButton();
                if (adapter != null) {
                    adapter.setItemsWithMode(workoutList, currentMode);
                }
                collapseHeader();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // base.BaseActivity runs initListeners before initData, so the title is set once the plan is loaded.
        applyActionBarTitle();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onActionSelected(int id, int duration, int time) {
        if (workoutList != null) {
            if (id >= 0 && id < workoutList.size()) {
                ExerciseParcel item = workoutList.get(id);
                if (item.durationSeconds != time) {
                    item.durationSeconds = time;
                    if (adapter != null) {
                        adapter.notifyItemChanged(id);
                    }
                }
            }
            updateHeaderInfo();
        }
    }

    @Override
    public void onDismiss() {
        dismissExerciseInfo();
    }

    public void resetState() {
        // Clears the static mode along with the plan and list so the next instance starts from
        // mode 1.
        myTrainingData = null;
        if (workoutList != null) {
            workoutList.clear();
        }
        workoutList = null;
        currentMode = 1;
    }

    //Dismiss the exercise info fragment.
    public void dismissExerciseInfo() {
        ExerciseInfoDialog2.hideFragment(
                getSupportFragmentManager(), flFragmentContainer,
                R.id.ly_fragment_container);
        // Clearing the field lets the back key fall through to handleExit the next time it is
        // pressed.
        exerciseInfoDialog = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mytraining_menu, menu);
        stateMenuItem = menu.findItem(R.id.state);
        updateMenuTitle();
        // The item is hidden when the list is empty. onResume rebuilds the menu through
        // invalidateOptionsMenu, which reruns this.
        if (workoutList == null || workoutList.size() == 0) {
            stateMenuItem.setVisible(false);
        } else {
            stateMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops every player and detaches holder views before the base class finishes destruction.
        releasePlayers();

        if (savedWorkoutList != null) {
            savedWorkoutList.clear();
            savedWorkoutList = null;
        }
        recyclerView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the exercise info panel, and a later back press runs the save or
            // exit checks.
            if (exerciseInfoDialog != null) {
                dismissExerciseInfo();
                return true;
            } else {
                handleExit();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                StatLogger.logEvent(this, "LWActionIntroActivity", "点击返回", "左上角");
                handleExit();
                break;
            case R.id.state:
                // Syncing first makes the save or edit paths below use the list as dragged and
                // trimmed.
                syncWorkoutList();

                if (currentMode == 1) { //进入自定义页面点击保存动作
                    if (myTrainingData == null || TextUtils.isEmpty(myTrainingData.name)) {
                        // An unnamed new plan with no exercises does nothing here apart from
                        // collapsing the header.
                        if (workoutList != null && !workoutList.isEmpty()) {
                            showRenameDialog();
                        }
                    } else {
                        saveWorkout(true);
                    }
                    collapseHeader();
                } else if (currentMode == 2) { //进入编辑页面点击保存动作
                    // Saving in edit mode stays on the screen, refreshes the snapshot and returns
                    // to view mode with the header expanded.
                    saveWorkout(false);
                    savedWorkoutList = copyList(workoutList);
                    currentMode = 3;
                    updateMenuTitle();
                    updateBottomButton();
                    if (adapter != null) {
                        adapter.setItemsWithMode(workoutList, currentMode);
                    }
                    expandHeader();
                } else if (currentMode == 3) { //进入编辑页面

                    // Entering edit mode from view mode collapses the header and shows the drag
                    // and delete controls.
                    currentMode = 2;
                    updateMenuTitle();
                    updateBottomButton();
                    if (adapter != null) {
                        adapter.setItemsWithMode(workoutList, currentMode);
                    }
                    collapseHeader();
                }

                break;
        }
        // The base class result is returned after the local handling in both cases.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Syncing before pausing matters because onResume pushes workoutList into the adapter,
        // which would otherwise overwrite drags and deletes not yet copied back.
        syncWorkoutList();

        if (actionPlayers != null) {
            for (ActionPlayer player : actionPlayers) {
                if (player != null) {
                    player.setPaused(true);
                }
            }
            // The list is kept, so onResume and releasePlayers still reach every player.
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.log("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

        // When the info panel was visible, the recreated fragment is found and the activity is
        // registered as its listener again, so its callbacks reach this instance.
        if (savedInstanceState != null &&
                savedInstanceState.getBoolean("isDialogShow", false)) {
            Fragment dialog = getSupportFragmentManager()
                    .findFragmentById(R.id.ly_fragment_container);
            flFragmentContainer = findViewById(R.id.ly_fragment_container);
            if (dialog != null && dialog instanceof ExerciseInfoDialog2) {
                exerciseInfoDialog = (ExerciseInfoDialog2) dialog;
                exerciseInfoDialog.setActionListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Pushing workoutList into the adapter here shows exercises added by events while the
        // screen was paused.
        if (adapter != null && this.workoutList != null) {
            adapter.replaceItems(this.workoutList);
        }

        if (actionPlayers != null) {
            for (ActionPlayer player : actionPlayers) {
                if (player != null) {
                    player.setPaused(false);
                }
            }
        }

        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.log("onSaveInstanceState");
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The panel's visibility is stored so onRestoreInstanceState knows whether to reattach
            // the listener.
            if (exerciseInfoDialog != null) {
                outState.putBoolean("isDialogShow", exerciseInfoDialog.isVisible());
            }
            outState.putInt("state", currentMode);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // When the offset reaches the full scroll range the header is collapsed. That shows the
        // mode's title, the white back icon and, if listSize is non-zero, the menu item. A header
        // with a scroll range of 0 always takes this branch. Any smaller offset clears the title,
        // uses the other back icon and hides the menu item.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        int abs = Math.abs(i);
        int targetScrollRange = DensityUtils.dpToPx(this, 20.0F);

        if (abs >= totalScrollRange) {
            applyActionBarTitle();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(getResources()
                        .getDrawable(R.drawable.ic_arrow_white_back_my_training_list));
            }
            if (stateMenuItem == null) return;
            if (listSize != 0) {
                stateMenuItem.setVisible(true);
            } else {
                stateMenuItem.setVisible(false);
            }
        } else {
            listContainer.requestLayout();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(getResources()
                        .getDrawable(R.drawable.ic_arrow_back_my_training_list));
            }
            if (stateMenuItem == null) return;
            stateMenuItem.setVisible(false);
        }
    }

    /**
     * Entry point for the start button in view mode. It goes through beginWorkout to
     * launchWorkout.
     */
    protected void startWorkout() {
        beginWorkout();
    }

    //Stop and clean all players from the action recycler view.
    public void releasePlayers() {
        // Players are stopped before their list is cleared, and each holder's image is emptied and
        // its parent's children removed.
        if (actionPlayers != null) {
            for (ActionPlayer player : actionPlayers) {
                if (player != null) {
                    player.stop();
                }
            }
            actionPlayers.clear();
        }

        if (viewHolders != null) {
            for (ActionViewHolder holder : viewHolders) {
                try {
                    holder.actionImage.setImageBitmap(null);
                    holder.actionImage.setImageDrawable(null);
                    holder.actionImage = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeFromParent(holder.rootView);
            }
            viewHolders.clear();
        }
    }
}
