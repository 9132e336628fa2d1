package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adapter.InstructionAdapter;
import app.adapter.ReplaceExerciseAdapter;
import app.data.WorkoutProgress2;
import app.exerciseinfo.ExerciseInfoDialog2;
import app.promo.ViewUtils;
import app.workout3.WorkoutLoader;
import app.workout3.WorkoutPlanUtils;
import base.BaseActivity;
import exercise.Exercise;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * A plan day before it starts: its exercises (tap one for info; the info panel can change its count or replace it),
 * and Start, which runs the day in LWDoActionActivity. Extras: EXTRA_NAME the day's title, EXTRA_SHOW_COMPLETE shows
 * the "completed" mark when the day is done.
 */
public class LWActionIntroActivity extends BaseActivity implements InstructionAdapter.ActionClickListener,
        ExerciseInfoDialog2.OnActionListener {
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_SHOW_COMPLETE = "extra_show_complete";

    protected RecyclerView actionList;
    protected TextView startButton;
    protected TextView titleText;
    protected TextView completeText;
    protected View fragmentWrapper;
    protected InstructionAdapter adapter;
    protected WorkoutVo workoutVo;
    protected ArrayList<ActionListVo> actions = new ArrayList<>();
    protected ExerciseInfoDialog2 infoDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lw_action_intro;
    }

    @Override
    public String getPageName() {
        return "LWActionIntroActivity";
    }

    @Override
    public void initViews() {
        actionList = findViewById(R.id.rv_action_list);
        startButton = findViewById(R.id.btn_start);
        titleText = findViewById(R.id.tv_day_title);
        completeText = findViewById(R.id.tv_day_complete);
        fragmentWrapper = findViewById(R.id.fl_fragment_wrapper);
        actionList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InstructionAdapter(this, 0, this);
        actionList.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkout();
            }
        });
        fragmentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    @Override
    public void initData() {
        // Callers pass the day's number ("3"), shown as the day title ("Day 3").
        String name = getIntent().getStringExtra(EXTRA_NAME);
        titleText.setText(name != null && !name.matches("\\d+") ? name : ViewUtils.getDayTitle(this,
                name != null ? Integer.parseInt(name) - 1 : ViewUtils.getCurrentDay(this)));
        WorkoutProgress2 progress = ViewUtils.getProgressMap(this).get(ViewUtils.getCurrentLevel(this) + "-" + ViewUtils.getCurrentDay(this));
        boolean done = progress != null && progress.progress >= 100;
        completeText.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_COMPLETE, false) && done ? View.VISIBLE : View.GONE);
        loadDay();
    }

    /** The current level and day as the plan holds them (a saved edit of the day wins). */
    protected void loadDay() {
        workoutVo = WorkoutLoader.instance.getPlanWorkout(ViewUtils.getCurrentLevel(this), ViewUtils.getCurrentDay(this));
        actions = workoutVo != null ? new ArrayList<>(workoutVo.getDataList()) : new ArrayList<ActionListVo>();
        if (workoutVo != null) {
            adapter.setData(actions, workoutVo.getActionFramesMap(), workoutVo.getExerciseVoMap());
        }
    }

    protected void startWorkout() {
        startActivity(new Intent(this, LWDoActionActivity.class));
        finish();
    }

    @Override
    public void onActionClick(ActionListVo action, int position, ArrayList<ActionListVo> workouts, int mode) {
        infoDialog = ExerciseInfoDialog2.newInstance(actions, position, 0, true);
        infoDialog.setActionListener(this);
        ExerciseInfoDialog2.showFragmentWithAnim(getSupportFragmentManager(), fragmentWrapper, R.id.fl_fragment_container,
                infoDialog, "DialogExerciseInfoB");
    }

    /** From the info panel's Replace (source 0): the count set there is kept for the day, then a new exercise is picked. */
    @Override
    public void onActionSelected(int position, int actionId, int time) {
        if (position < 0 || position >= actions.size()) {
            return;
        }
        actions.get(position).time = time;
        saveDay();
        showReplaceList(this, actions, position, this::saveDay);
    }

    @Override
    public void onDismiss() {
        ExerciseInfoDialog2.hideFragment(getSupportFragmentManager(), fragmentWrapper, R.id.fl_fragment_container);
        infoDialog = null;
    }

    /**
     * Every other exercise, with the replaced one's count, in a list to pick from; the pick takes the place in actions,
     * then onReplaced saves them. Also the home tab's (style B) Replace.
     */
    public static void showReplaceList(Context context, final List<ActionListVo> actions, final int position,
                                       final Runnable onReplaced) {
        Map<Integer, Exercise> exercises = WorkoutPlanUtils.getExerciseVoMap(context);
        final ArrayList<ActionListVo> candidates = new ArrayList<>();
        final ActionListVo current = actions.get(position);
        if (exercises != null) {
            for (Exercise exercise : exercises.values()) {
                if (exercise.id == current.actionId) {
                    continue;
                }
                ActionListVo vo = new ActionListVo();
                vo.actionId = exercise.id;
                vo.time = current.time;
                vo.unit = exercise.unit;
                vo.rest = current.rest;
                candidates.add(vo);
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ReplaceExerciseAdapter(context, candidates, false));
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.replace).setView(listView).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                actions.set(position, candidates.get(which));
                onReplaced.run();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void saveDay() {
        WorkoutPlanUtils.savePlan(this, actions);
        loadDay();
    }

    @Override
    public void onBackPressed() {
        if (infoDialog != null) {
            onDismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pauseAll();
    }

    @Override
    protected void onDestroy() {
        adapter.releaseAll();
        super.onDestroy();
    }
}
