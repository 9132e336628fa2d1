/*
 * Shows, edits and saves the exercise list of a user-built training plan, and can launch the
 * workout from it. initData loads the plan and its actions from TrainingPlanStore or from parcels
 * passed in the intent, picks a mode with resolveMode, and gives ActionAdapter its own copy of
 * actionList. Drags and deletes change only that copy until syncAdapterList copies it back, which
 * the save, exit, pause and edit paths do first. The static mode field drives the menu title, the
 * visible buttons and the row controls: 1 and 2 are editing, 3 is preview with a start button,
 * only mode 1 asks for a name, and only mode 2 compares against a snapshot. Edits from other
 * screens arrive through the EventBus Event handler, and leaveActivity or startWorkout end the
 * screen after resetState.
 */
package fat.burnning.plank.fitness.loseweight.mytraining;

import app.data.CustomExercise;
import app.data.ExerciseParcel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.TtsSpeaker;
import base.BaseActivity;
import app.training.dialog.RenamePlanHelper;
import app.training.dialog.SaveChangesHelper;
import app.workout2.AppUtils;
import app.workout3.WorkoutLoader;

import analytics.EventLogger;
import analytics.EventTracker;

import workout.WorkoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.android.utils.reminder.ReminderScheduler;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import exercise.Exercise;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;

import event.ActionListEvent;

import recycler.DragCallbackFactory;
import recycler.DragTouchCallback;
import recycler.SpacingDecoration;

import app.ads.FullAdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import ui.StatLogger;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.promo.WorkoutDownloader;

/**
 * Custom training "creation start" page.
 */
public class MyTrainingActionIntroActivity extends BaseActivity implements DragCallbackFactory.ActionEditListener {
    /**
     * Set from the "from_tag" extra, which is -1 when absent; leaveActivity skips reopening
     * LWIndexActivity only when it equals 10000.
     */
    int fromTag;

    /**
     * Static, so its value is shared by every instance and outlives finish unless resetState puts
     * it back to 1. resolveMode picks 1 or 3 at start, and only the menu item moves between 2 and
     * 3.
     */
    static public int mode = 1;
    /**
     * The plan being shown; null for a new list until showSaveNameDialog creates one. Its name
     * keys the saved actions, and its trainingActionFileName yields the workout id through
     * parseTrailingId.
     */
    public CustomExercise trainingPlan;
    /**
     * The activity's list that saves, starts and Event edits work on. syncAdapterList replaces it
     * rather than sharing it with the adapter, so it lags the rows between a drag or delete and
     * the next sync.
     */
    public List<ExerciseParcel> actionList;
    /**
     * Snapshot taken by copyActionList when starting in preview, holding only id and
     * durationSeconds; isListChanged compares against it when leaving mode 2.
     */
    private List<ExerciseParcel> originalList;

    private RecyclerView recyclerView;
    private Button startButton;
    private ImageView addButton;

    /**
     * Every ActionPlayer made by a view holder, so onPause, onResume and releasePlayers can reach
     * all of them.
     */
    private List<ActionPlayer> players = new ArrayList<>();
    /**
     * Every holder created, kept so releasePlayers can clear their images and detach their views.
     */
    private List<ActionViewHolder> holders = new ArrayList<>();

    private MenuItem editMenuItem; // keep reference so we can update title when needed
    private ActionAdapter adapter; // keep reference to recycler adapter
    /**
     * Adapter position of the row last opened for editing; a replace Event writes into actionList
     * at this index.
     */
    private int editPosition;

    /**
     * Ends the screen without saving. It opens LWIndexActivity first unless launched with from_tag
     * 10000, and it runs resetState before finish so the static mode does not carry over into the
     * next instance.
     */
    private void leaveActivity() {
        if (fromTag != 10000) {
            startActivity(new Intent(MyTrainingActionIntroActivity.this, LWIndexActivity.class));
        }
        resetState();
        finish();
    }

    private void startWorkoutAction() {
        startWorkout();
    }

    /**
     * Builds the baseline for isListChanged: a new list of new parcels carrying only id and
     * durationSeconds, with null entries skipped. Null input gives null. Because nulls are
     * dropped, a source [A, null, B] yields a copy of size 2.
     */
    private List<ExerciseParcel> copyActionList(List<ExerciseParcel> source) {
        if (source == null) {
            return null;
        }
        List<ExerciseParcel> copy = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            ExerciseParcel item = source.get(i);
            if (item == null) {
                continue;
            }
            ExerciseParcel copyItem = new ExerciseParcel();
            copyItem.id = item.id;
            copyItem.durationSeconds = item.durationSeconds;
            copy.add(copyItem);
        }
        return copy;
    }

    /**
     * Decides whether mode-2 edits need a save prompt by comparing id and durationSeconds position
     * by position. A null current list counts as changed only when a snapshot exists, and an empty
     * current list never counts as changed. Example: original [(5,30),(7,20)] against current
     * [(7,20),(5,30)] returns true at index 0 because the ids differ, and [(5,30),(7,20)] against
     * [(5,45),(7,20)] returns true because a duration differs.
     */
    private boolean isListChanged(List<ExerciseParcel> currentList) {
        if (currentList == null) {
            return originalList != null;
        }
        if (currentList.size() <= 0) {
            return false;
        }
        if (originalList == null) {
            return true;
        }
        if (originalList.size() != currentList.size()) {
            return true;
        }
        for (int i = 0; i < currentList.size(); i++) {
            ExerciseParcel oldItem = originalList.get(i);
            ExerciseParcel newItem = currentList.get(i);
            if (oldItem != null && newItem != null) {
                if (oldItem.id != newItem.id) {
                    return true;
                }
                if (oldItem.durationSeconds != newItem.durationSeconds) {
                    return true;
                }
            } else if (oldItem == null && newItem != null) {
                return true;
            } else if (newItem == null && oldItem != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks a named plan as the most recent and current workout, converts actionList into
     * ActionListVo entries, and starts LWDoActionActivity once WorkoutManager has tried to load
     * exercise resources. A null or empty list returns after the plan bookkeeping, without
     * starting the workout or finishing.
     */
    private void startWorkout() {
        try {
            if (trainingPlan != null && !TextUtils.isEmpty(trainingPlan.name)) {
                TrainingPlanStore.moveToFront(MyTrainingActionIntroActivity.this, trainingPlan.name);
                int id = TrainingPlanStore.parseTrailingId(trainingPlan.trainingActionFileName);
                if (id >= 0) {
                    ViewUtils.setCurrentWorkout(MyTrainingActionIntroActivity.this, id);
                }
            }

            if (actionList == null || actionList.size() <= 0) {
                return;
            }

            // Built before resetState clears actionList, so the load callbacks below depend only
            // on this list and workoutIntent.
            final List<ActionListVo> actions = new ArrayList<>();
            for (ExerciseParcel exerciseParcel : actionList) {
                ActionListVo vo = new ActionListVo();
                vo.actionId = exerciseParcel.id;
                vo.unit = exerciseParcel.description;
                vo.time = exerciseParcel.durationSeconds;
                actions.add(vo);
            }

            ReminderScheduler.rescheduleAll(MyTrainingActionIntroActivity.this, true);

            EventTracker.trackEvent(this,"\u5f00\u59cb\u8fd0\u52a8", "\u6211\u7684\u8bad\u7ec3");

            final Intent workoutIntent = new Intent(MyTrainingActionIntroActivity.this, LWDoActionActivity.class);
            // Both outcomes start the workout with the same action list; a load error only means
            // empty frame and exercise maps are passed instead of the loaded ones.
            WorkoutManager.getInstance().with(MyTrainingActionIntroActivity.this).load(new WorkoutManager.ResourceLoadCallback() {
                @Override
                public void onError(String s) {
                    WorkoutVo workoutVo = new WorkoutVo(6, actions, new HashMap<>(), new HashMap<>());
                    workoutIntent.putExtra("workout_data", workoutVo);
                    startActivity(workoutIntent);
                }

                @Override
                public void onLoaded(Map<Integer, Exercise> exerciseVoList, Map<Integer, ActionFrames> actionFrames) {
                    WorkoutVo workoutVo = new WorkoutVo(6, actions, actionFrames, exerciseVoList);
                    workoutIntent.putExtra("workout_data", workoutVo);
                    startActivity(workoutIntent);
                }
            });

            // Runs right after the load is requested, whenever the callback arrives; because the
            // callbacks hold their own data, clearing state here does not empty the workout.
            resetState();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches v by removing every child of its parent, not just v; a parent that is not a
     * ViewGroup throws, and the exception is only logged.
     */
    private void removeFromParent(View v) {
        if (v != null) {
            if (v.getParent() != null) {
                try {
                    ((ViewGroup) v.getParent()).removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adapter over its own copy of the exercises, so drags and deletes never touch actionList
     * directly. Its mode field is set at construction and by setItemsWithMode, and it can differ
     * from the activity's static mode until those run.
     */
    class ActionAdapter extends RecyclerView.Adapter<ActionViewHolder>
            implements DragCallbackFactory.ItemTouchAdapter {
        private List<ExerciseParcel> items;
        private Context context;
        private int mode;
        private Drawable background;

        public ActionAdapter(Context context,int mode,List<ExerciseParcel> items) {
            this.context = context;
            this.items = new ArrayList<>();
            this.items.addAll(items);
            this.mode=mode;
            this.background = this.context.getResources()
                    .getDrawable(R.drawable.action_intro_list_mytrain_bg);
        }

        /**
         * Shows the menu item when the list is non-empty or null and hides it when the list is
         * empty, then rebinds every row so the trailing blank row and the positions stay
         * consistent.
         */
        private void updateMenuVisibility() {
            if (editMenuItem != null) {
                if (items == null || items.size() > 0) {
                    editMenuItem.setVisible(true);
                } else {
                    editMenuItem.setVisible(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onItemRemoved(int toRemove) {
            // Removes the row from the adapter's list only; actionList catches up at the next
            // syncAdapterList.
            items.remove(toRemove);
            notifyItemRemoved(toRemove);

            updateMenuVisibility();
        }

        @Override
        public void onDragStateChanged(RecyclerView.ViewHolder itemHolder) {
            return;
        }

        @Override
        public void onItemMoved(int fromIndex, int toIndex) {
            try {
                // Moves the item by adjacent swaps rather than a single swap, so every row in
                // between shifts by one. Example: moving [A,B,C] from 0 to 2 gives [B,A,C] and
                // then [B,C,A], which matches what notifyItemMoved animates.
                if (fromIndex < toIndex) {
                    for (int i = fromIndex; i < toIndex; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = fromIndex; i > toIndex; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                notifyItemMoved(fromIndex, toIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows nothing, not even the trailing row.
            if (items == null) {
                return 0;
            }
            // One extra trailing row, bound as an empty item
            return items.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes whenever rows move.
            return position;
        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ActionViewHolder holder = new ActionViewHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_mytraining_action,
                            parent,
                            false));
            // Recorded so releasePlayers can later free every holder, including ones RecyclerView
            // has recycled.
            holders.add(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ActionViewHolder holder, final int position) {
            // The trailing row counted by getItemCount. All content is hidden and the row click is
            // cleared, but the holder's player keeps whatever frames it had before.
            if (position >= items.size()) {
                holder.imageLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);
                holder.selectLayout.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);

                holder.rootLayout.setBackground(null);
                holder.contentView.setOnClickListener(null);
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.selectLayout.setVisibility(View.VISIBLE);

                if (background != null) {
                    holder.rootLayout.setBackground(background);
                }
                // A null entry keeps the visible layout but leaves the name, count, player and
                // listeners as the recycled holder last had them.
                final ExerciseParcel parcel = items.get(position);
                if (parcel == null) {
                    return;
                }

                String name = parcel.name;
                ViewUtils.setText(holder.nameText, name);

                // A description of exactly "s" marks a timed exercise, shown through
                // AppUtils.formatMinutesSeconds. Anything else is a repetition count, so a
                // durationSeconds of 12 shows as "x12".
                boolean isSeconds = TextUtils.equals("s", parcel.description);
                String text = "x" + parcel.durationSeconds;
                if (isSeconds) {
                    text = AppUtils.formatMinutesSeconds(parcel.durationSeconds);
                }

                ViewUtils.setText(holder.countText, text);

                // Drops the 2dp top padding on the count when the name wraps onto more than one
                // line, as the TextView reports at bind time.
                if (holder.nameText.getLineCount() > 1) {
                    holder.countText.setPadding(0, 0, 0, 0);
                } else {
                    holder.countText.setPadding(0, AppUtils.dpToPx(MyTrainingActionIntroActivity.this, 2), 0, 0);
                }

                // Each bind restarts the holder's player with this exercise's frames and unpauses
                // it.
                if (holder.player != null) {
                    holder.player.setFrames(parcel.frames);
                    holder.player.start();
                    holder.player.setPaused(false);
                }

                // In mode 3 (preview) the delete and drag icons are hidden and the handle column
                // is narrowed to 27dp. Modes 1 and 2 show them in a 60dp column. The drag start
                // check in initData uses this width.
                if (mode == 3) {
                    holder.deleteIcon.setVisibility(View.GONE);
                    holder.selectIcon.setVisibility(View.GONE);
                    holder.selectLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(context, 27),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (mode == 2 || mode == 1) {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.selectLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(context, 60),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // Deletes by id rather than by position. When the same exercise appears twice,
                    // the first row with that id is removed, which can be an earlier row than the
                    // one tapped.
                    holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (int i = 0; i < items.size(); i++) {
                                ExerciseParcel item = items.get(i);
                                if (item != null) {
                                    if (item.id == parcel.id) {
                                        EventLogger.logEvent(context, "mytraining_deleteaction", "" + item.id);
                                        onItemRemoved(i);
                                        break;
                                    }

                                }

                            }
                        }
                    });

                    // This listener stays on a holder that is later rebound in preview, because
                    // the mode-3 branch does not clear it. The check below reads the adapter's
                    // current mode, so the old listener does nothing in preview.
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mode != 2 && mode != 1) {
                                return;
                            }

                            if (parcel != null) {
                                // The row's current position tells the Event handler which row
                                // to replace when the edit screen posts back; the sync brings
                                // drags and deletes into actionList, which it indexes.
                                editPosition = holder.getAdapterPosition();
                                syncAdapterList();
                                Intent intent = new Intent(MyTrainingActionIntroActivity.this, MyTrainingDetailsActivity.class);
                                // This extra carries the bind-time position, which can differ from
                                // editPosition if rows have moved since this row was bound.
                                intent.putExtra("position", position);
                                intent.putExtra("state", "edit");

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("myTrainingVo", parcel);
                                intent.putExtra("myTrainingVo", bundle);
                                startActivity(intent);
                            }
                        }
                    });

                }

            }

        }

        /**
         * Replaces the rows with a fresh copy of newItems. A null newItems throws inside the try
         * after the old rows are cleared, which leaves the adapter empty without refreshing the
         * view.
         */
        public void setItems(List<ExerciseParcel> newItems) {
            try {
                items.clear();
                items = new ArrayList<>();
                items.addAll(newItems);
                updateMenuVisibility();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Like setItems, but it also switches the adapter's mode, so the rebind shows or hides the
         * delete and drag controls. Null input changes nothing, not even the mode.
         */
        public void setItemsWithMode(List<ExerciseParcel> newItems, int mode) {
            if (newItems == null) {
                return;
            }
            this.mode = mode;
            items.clear();
            items = new ArrayList<>();
            items.addAll(newItems);
            updateMenuVisibility();
        }

    }

    /**
     * Row views, plus one ActionPlayer per holder that animates the exercise frames into
     * actionImage. Each player is registered in players when its holder is created.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public LinearLayout rootLayout;
        private TextView nameText;
        private TextView countText;
        private ImageView actionImage;
        public LinearLayout textLayout;
        public ImageView selectIcon;
        public ImageView deleteIcon;
        public RelativeLayout selectLayout;
        public RelativeLayout imageLayout;

        public ActionPlayer player;

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
            rootLayout = itemView.findViewById(R.id.root_ll);
            nameText = itemView.findViewById(R.id.tv_action_name);
            countText = itemView.findViewById(R.id.tv_action_num);
            actionImage = itemView.findViewById(R.id.tv_action_image);
            textLayout = itemView.findViewById(R.id.text_ll);
            selectIcon = itemView.findViewById(R.id.select_iv);
            deleteIcon = itemView.findViewById(R.id.delete_iv);
            selectLayout = itemView.findViewById(R.id.select_rl);
            imageLayout = itemView.findViewById(R.id.image_rl);

            player = new ActionPlayer(MyTrainingActionIntroActivity.this, actionImage, "Instrcutionadapter");
            players.add(player);
        }
    }

    /**
     * Resets the training state.
     */
    public void resetState() {
        // Clears the list in place before dropping it, and sets the static mode back to 1 so the
        // next instance does not inherit it.
        trainingPlan = null;
        if (actionList != null) {
            actionList.clear();
        }
        actionList = null;
        mode = 1;
    }

    /**
     * Called when the start button is clicked.
     */
    protected void onStartClick() {
        startWorkoutAction();
    }

    /**
     * Stops and forgets every player, then strips each holder's image and detaches its view.
     * onDestroy calls this.
     */
    public void releasePlayers() {
        if (players != null) {
            for (ActionPlayer p : players) {
                if (p != null) {
                    p.stop();
                }
            }
            players.clear();
        }

        if (holders != null) {
            for (ActionViewHolder h : holders) {
                try {
                    h.actionImage.setImageBitmap(null);
                    h.actionImage.setImageDrawable(null);
                    h.actionImage = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeFromParent(h.itemView);
            }
            holders.clear();
        }
    }

    /**
     * Helper to sync adapter items back into actionList.
     */
    public void syncAdapterList() {
        // Does nothing while actionList or the adapter is null, so the list must exist before any
        // row edits can be copied back. When it runs, the old list object is cleared and a new
        // list holding the adapter's rows takes its place.
        if (actionList != null && adapter != null && adapter.items != null) {
            actionList.clear();
            actionList = new ArrayList<>();
            actionList.addAll(adapter.items);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mytraining_menu, menu);
        editMenuItem = menu.findItem(R.id.state);
        updateEditMenuTitle();
        // The item is hidden while there is nothing to save or edit. onResume calls
        // invalidateOptionsMenu, so this runs again after returning from other screens.
        if (actionList == null || actionList.size() == 0) {
            editMenuItem.setVisible(false);
        } else {
            editMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the subscription made in initData before the players and the snapshot are freed.
        if (EventBus.getDefault().isRegistered(MyTrainingActionIntroActivity.this)) {
            EventBus.getDefault().unregister(MyTrainingActionIntroActivity.this);
        }
        releasePlayers();
        if (originalList != null) {
            originalList.clear();
            originalList = null;
        }
        recyclerView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that handleExit can offer to save before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                StatLogger.logEvent(this, "LWActionIntroActivity", "\u70b9\u51fb\u8fd4\u56de", "\u5de6\u4e0a\u89d2");
                handleExit();
                break;

            case R.id.state:
                // Syncs first so the save or mode switch sees drags and deletes made in the
                // adapter.
                syncAdapterList();
                // A named plan is saved and the screen closes. An unnamed plan asks for a name,
                // and only when there are actions.
                if (mode == 1) {
                    if (trainingPlan != null && !TextUtils.isEmpty(trainingPlan.name)) {
                        saveTraining(true);
                    } else {
                        if (actionList != null && !actionList.isEmpty()) {
                            showSaveNameDialog();
                        }
                    }
                } else if (mode == 2) {
                    // Saving from mode 2 keeps the screen open and switches to preview. The
                    // adapter is rebuilt from actionList with mode 3, so the delete and drag icons
                    // disappear.
                    saveTraining(false);
                    mode = 3;
                    updateEditMenuTitle();
                    updateButtons();

                    if (adapter != null) {
                        adapter.setItemsWithMode(actionList, mode);
                    }
                } else if (mode == 3) {
                    // Returns to editing without saving. originalList is not refreshed, so a later
                    // exit compares against the snapshot taken in initData.
                    mode = 2;
                    updateEditMenuTitle();
                    updateButtons();

                    if (adapter != null) {
                        adapter.setItemsWithMode(actionList, mode);
                    }
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Syncs before the screen is covered, so actionList is current for the Event handler and
        // for any edit screen opened from here.
        syncAdapterList();
        if (players != null) {
            for (ActionPlayer p : players) {
                if (p != null) {
                    p.setPaused(true);
                }
            }
            // The list is kept, so onResume and releasePlayers still reach every player.
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Pushes actionList back into the adapter so that replace or append events handled while
        // away become visible.
        if (adapter != null && actionList != null) {
            adapter.setItems(actionList);
        }
        if (players != null) {
            for (ActionPlayer p : players) {
                if (p != null) {
                    p.setPaused(false);
                }
            }
        }
        invalidateOptionsMenu();
        super.onResume();
    }

    /**
     * Writes actionList under the plan name, but only for a named plan with a non-empty list;
     * otherwise it returns silently and the screen stays open even when finishAfterSave is set.
     * When the file name yields an id, it also resets that workout's progress to 0 and starts
     * downloading its day content with the current TTS cache setting.
     */
    private void saveTraining(boolean finishAfterSave) {
        try {
            if (trainingPlan == null || TextUtils.isEmpty(trainingPlan.name)) {
                return;
            }
            // Nothing to save for an empty list.
            if (actionList == null || actionList.isEmpty()) {
                return;
            }

            EventLogger.logEvent(MyTrainingActionIntroActivity.this,"mytraining_save", actionList.size() + "");

            TrainingPlanStore.saveActionResults(MyTrainingActionIntroActivity.this,
                    trainingPlan.name, actionList);
            int workoutId = TrainingPlanStore.parseTrailingId(trainingPlan.trainingActionFileName);
            if (workoutId >= 0) {
                ViewUtils.saveProgress(MyTrainingActionIntroActivity.this, 6, workoutId, 0);
                WorkoutDownloader.downloadCurrentDay(MyTrainingActionIntroActivity.this, 6, workoutId,
                        TtsSpeaker.INSTANCE.getCacheEnabled());
            }
            if (finishAfterSave) {
                leaveActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateButtons() {
        // Editing modes show the add button; preview mode shows the start button.
        if (mode == 1 || mode == 2) {
            startButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            startButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
    }

    private void updateEditMenuTitle() {
        if (editMenuItem == null) {
            return;
        }

        // Both editing modes show Save, and each call in those modes logs an edit event, including
        // calls from onCreateOptionsMenu; preview shows Edit.
        if (mode == 1 || mode == 2) {
            EventLogger.logEvent(MyTrainingActionIntroActivity.this,"mytraining","edit");

            editMenuItem.setTitle(R.string.save);
        } else if (mode == 3) {
            editMenuItem.setTitle(R.string.edit);
        }
    }

    private void resolveMode() {
        // Preview is chosen only when the screen was opened with go_start and a loaded plan has at
        // least one action. Anything else, including a saved plan with no actions, opens in mode 1
        // and is treated like a new list on save and exit.
        mode = 1;
        boolean fromIndex = getIntent().getBooleanExtra("go_start", false);
        if (fromIndex && trainingPlan != null && actionList != null && actionList.size() > 0) {
            mode = 3;
        }
    }

    private void showSaveNameDialog() {
        // For a new list, it first creates a store entry and wraps the returned file name in a new
        // CustomExercise, abandoning the save when no name comes back. An existing plan just takes
        // the input as its name. Either way saveTraining(true) then closes the screen.
        RenamePlanHelper.showRenameDialog(MyTrainingActionIntroActivity.this, "", new RenamePlanHelper.RenameListener() {
            @Override
            public void onRenamed(String input) {
                if (trainingPlan == null) {
                    String trainingActionFileName = TrainingPlanStore.addPlanEntry(MyTrainingActionIntroActivity.this, input);
                    if (TextUtils.isEmpty(trainingActionFileName)) {
                        return;
                    }
                    trainingPlan = new CustomExercise();
                    trainingPlan.trainingActionFileName = trainingActionFileName;
                }
                trainingPlan.name = input;
                saveTraining(true);
            }
        });
    }

    private void handleExit() {
        syncAdapterList();
        // Mode 1 leaves straight away only when the list exists and is empty; a null or non-empty
        // list gets the save prompt. Mode 2 prompts only when isListChanged finds a difference
        // from the snapshot, and preview always leaves directly.
        if (mode == 1) {
            if (actionList != null && actionList.size() <= 0) {
                leaveActivity();
                return;
            }

            SaveChangesHelper.confirmSaveChanges(MyTrainingActionIntroActivity.this, new SaveChangesHelper.SaveChangesListener() {
                @Override
                public void onSave() {
                    // An unnamed list saves through the naming dialog, which creates the plan
                    // before saving.
                    if (trainingPlan != null && !TextUtils.isEmpty(trainingPlan.name)) {
                        saveTraining(true);
                    } else {
                        showSaveNameDialog();
                    }
                }

                @Override
                public void onDiscard() {
                    leaveActivity();
                }
            });
        } else if (mode == 2) {
            boolean changed = isListChanged(actionList);
            if (changed) {
                SaveChangesHelper.confirmSaveChanges(MyTrainingActionIntroActivity.this, new SaveChangesHelper.SaveChangesListener() {
                    @Override
                    public void onSave() {
                        saveTraining(true);
                    }

                    @Override
                    public void onDiscard() {
                        leaveActivity();
                    }
                });
            } else {
                leaveActivity();
            }
        } else {
            leaveActivity();
        }
    }

    @Override
    public void onListChanged() {
        syncAdapterList();
        if (adapter != null && actionList != null) {
            adapter.setItems(actionList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ActionListEvent event) {

        List<ExerciseParcel> eventList = event.getExercises();

        if (eventList == null)
            return;

        if (actionList != null && !eventList.isEmpty()) {
            if (event.isReplace()) {
                new StringBuilder().append("Event: \u4fee\u6539position").append(editPosition);
                ExerciseParcel data = eventList.get(0);
                if (data == null)
                    return;

                // Ignores positions outside the list; with 3 actions, an editPosition of 3 or -1
                // leaves everything unchanged.
                if (editPosition < 0 || editPosition >= actionList.size()) {
                    return;
                }

                //替换原来的
                actionList.remove(editPosition);
                actionList.add(editPosition, data);

                if (adapter == null)
                    return;
                adapter.setItems(actionList);
            } else {
                //拼接
                new StringBuilder().append("Event: \u6dfb\u52a0\u4e4b\u524d").append(actionList.size());
                actionList.addAll(eventList);
                new StringBuilder().append("Event: \u6dfb\u52a0\u4e4b\u540e").append(actionList.size());

                if (adapter == null)
                    return;
                adapter.setItems(actionList);
            }
        }

    }

    @Override
    public void initViews() {
        // This screen shows no banner ad.
        bannerEnabled = false;
        recyclerView = (RecyclerView) findViewById(R.id.ly_actionlist);
        startButton = (Button) findViewById(R.id.btn_start);
        addButton = (ImageView) findViewById(R.id.add_btn);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mytraining_action_intro;
    }

    @Override
    public String getPageName() {
        return "自定义运动开始页面";
    }

    @Override
    public void initData() {
        // Registered on every start and removed in onDestroy; Event receives nothing without this.
        EventBus.getDefault().register(MyTrainingActionIntroActivity.this);
        FullAdHelper.show(MyTrainingActionIntroActivity.this,"action_list",null,null);


        // Gather input
        boolean fromIndex = getIntent().getBooleanExtra("go_start", false);
        fromTag = getIntent().getIntExtra("from_tag", -1);

        if (fromIndex) {
            trainingPlan = (CustomExercise) getIntent().getSerializableExtra("data");
            // A missing plan returns before the adapter, the touch helpers and the button
            // listeners are set up, so the list stays empty and the buttons do nothing.
            if (trainingPlan == null) {
                return;
            }

            int workoutPlanIndex = TrainingPlanStore.parseTrailingId(trainingPlan.trainingActionFileName);
            if (workoutPlanIndex != -1) {
                WorkoutDownloader.downloadCurrentDay(MyTrainingActionIntroActivity.this,
                        6, workoutPlanIndex, TtsSpeaker.INSTANCE.getCacheEnabled());
            }
            actionList = TrainingPlanStore.getActionsForKey(MyTrainingActionIntroActivity.this,
                    trainingPlan.trainingActionFileName);

        }
        // Guarantees a non-null list, so syncAdapterList and the Event handler can work on it.
        if (actionList == null) {
            actionList = new ArrayList<>();
        }

        resolveMode();

        // Only an editing start accepts exercises passed in the "addNewDataList" bundle. Each one
        // gets its animation frames from WorkoutLoader by id before it is appended.
        if (mode == 1) {
            Bundle bundle = getIntent().getBundleExtra("addNewDataList");
            if (bundle != null) {
                List<ExerciseParcel> newDataList = bundle.getParcelableArrayList("addNewDataList");
                if (newDataList != null && actionList != null) {
                    for (ExerciseParcel item : newDataList) {
                        item.frames = WorkoutLoader.instance.getActionFrames(item.id);
                        actionList.add(item);
                    }
                }
            }
        }

        if (mode == 3) {
            // Snapshot for isListChanged, taken only when starting in preview, because mode 2 is
            // reachable only from preview.
            originalList = copyActionList(actionList);
        }

        // The adapter copies actionList, so from here on the two lists can diverge until they are
        // synced.
        adapter = new ActionAdapter(MyTrainingActionIntroActivity.this, mode, actionList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(MyTrainingActionIntroActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        SpacingDecoration decoration = new SpacingDecoration(ViewUtils.dpToPx(this, 5));
        recyclerView.addItemDecoration(decoration);

        DragCallbackFactory dragCallbackFactory = new DragCallbackFactory(adapter);

        final ItemTouchHelper touchHelper = new ItemTouchHelper(
                dragCallbackFactory.create(this));
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new DragTouchCallback(recyclerView) {
            @Override
            public void onDragProgress(RecyclerView.ViewHolder viewHolder, float x, float y) {
                if (viewHolder == null) {
                    return;
                }

                // Starts a drag only when the touch lies within the handle column. Example: if an
                // editing row's 60dp column measures 180px, a touch at x=100 starts a drag and a
                // touch at x=200 does not.
                if (x <= ((ActionViewHolder) viewHolder).selectLayout.getWidth()) {
                    try {
                        touchHelper.startDrag(viewHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AllExerciseActivity without finishing this screen.
                Intent intent = new Intent(MyTrainingActionIntroActivity.this, AllExerciseActivity.class);

                startActivity(intent);
            }
        });

        // Must run after initViews has found both buttons, because it changes the visibility of
        // each.
        updateButtons();

        // Logs the entry and the action count, then starts the workout; updateButtons shows this
        // button only in preview.
        startButton.setOnClickListener((view) -> {
            EventTracker.trackEntry(this,"styleA_MyTraining");

            if (actionList != null) {
                EventLogger.logEvent(MyTrainingActionIntroActivity.this,"mytraining_start", actionList.size() + "");
            }

            onStartClick();
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // base.BaseActivity runs initListeners before initData, so the title is set once the plan is loaded.
        setupActionBar();
    }

    @Override
    public void initListeners() {
    }

    private void setupActionBar() {
        // The title falls back to the new_training string when no plan is loaded yet.
        String title= trainingPlan == null ? getString(R.string.new_training) : trainingPlan.name;

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
