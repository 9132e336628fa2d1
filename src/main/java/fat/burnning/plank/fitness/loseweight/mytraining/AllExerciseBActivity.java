package fat.burnning.plank.fitness.loseweight.mytraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.widget.ActionPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.data.ExerciseParcel;
import app.exerciseinfo.ExerciseInfoDialog2;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.workout3.WorkoutLoader;
import base.BaseActivity;
import event.ActionListEvent;
import exercise.Exercise;
import fat.burnning.plank.fitness.loseweight.R;
import recycler.SpacingDecoration;

/**
 * The style B "add exercise" picker: every exercise with its animation; a tap opens the exercise
 * info panel, whose add button hands the exercise with the chosen count to
 * MyTrainingActionIntroBActivity (as an ActionListEvent when it is open, else by starting it).
 */
public class AllExerciseBActivity extends BaseActivity implements ExerciseInfoDialog2.OnActionListener {

    private RecyclerView recyclerView;
    private FrameLayout fragmentContainer;
    private List<ExerciseParcel> actions = new ArrayList<>();
    private ExerciseInfoDialog2 infoDialog;
    private final List<ActionPlayer> players = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_allexercise_b;
    }

    @Override
    public String getPageName() {
        return "全部运动界面B";
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.ly_actionlist);
        fragmentContainer = findViewById(R.id.ly_fragment_container);
    }

    @Override
    public void initData() {
        actions = TrainingPlanStore.getSortedActions(this);
        recyclerView.addItemDecoration(new SpacingDecoration(ViewUtils.dpToPx(this, 5)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ExerciseAdapter(this));
    }

    @Override
    public void initListeners() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.add_exercise);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showExerciseInfo(int position) {
        infoDialog = ExerciseInfoDialog2.newInstance(TrainingPlanStore.toActionVoList(actions), position, 4, true);
        infoDialog.setActionListener(this);
        ExerciseInfoDialog2.showFragmentWithAnim(getSupportFragmentManager(), fragmentContainer,
                R.id.ly_fragment_container, infoDialog, "DialogExerciseInfoB");
    }

    private void dismissExerciseInfo() {
        ExerciseInfoDialog2.hideFragment(getSupportFragmentManager(), fragmentContainer, R.id.ly_fragment_container);
        infoDialog = null;
    }

    @Override
    public void onActionSelected(int position, int actionId, int time) {
        ExerciseParcel item = new ExerciseParcel();
        item.id = actionId;
        item.durationSeconds = time;
        Exercise exercise = WorkoutLoader.instance.getExerciseVo(actionId);
        if (exercise != null) {
            item.name = exercise.name;
            item.description = exercise.unit;
        }
        item.frames = WorkoutLoader.instance.getActionFrames(actionId);
        ArrayList<ExerciseParcel> picked = new ArrayList<>();
        picked.add(item);
        if (ViewUtils.isActivityRunning(MyTrainingActionIntroBActivity.class)) {
            EventBus.getDefault().post(new ActionListEvent(picked, false));
        } else {
            Intent intent = new Intent(this, MyTrainingActionIntroBActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("addNewDataList", picked);
            intent.putExtra("addNewDataList", bundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDismiss() {
        dismissExerciseInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && infoDialog != null) {
            dismissExerciseInfo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        for (ActionPlayer player : players) {
            player.setPaused(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActionPlayer player : players) {
            player.setPaused(false);
        }
    }

    @Override
    protected void onDestroy() {
        for (ActionPlayer player : players) {
            player.stop();
        }
        players.clear();
        super.onDestroy();
    }

    class ExerciseAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {
        private final Context context;

        ExerciseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.lw_item_allexercise, parent, false));
        }

        @Override
        public void onBindViewHolder(ExerciseViewHolder holder, int position) {
            final ExerciseParcel exercise = actions.get(position);
            final int pos = position;
            ViewUtils.setText(holder.nameView, exercise.name);
            holder.player.setFrames(WorkoutLoader.instance.getActionFrames(exercise.id));
            holder.player.start();
            holder.player.setPaused(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExerciseInfo(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView imageView;
        final ActionPlayer player;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_action_name);
            imageView = itemView.findViewById(R.id.tv_action_image);
            player = new ActionPlayer(AllExerciseBActivity.this, imageView, "AllExerciseBActivity");
            players.add(player);
        }
    }
}
