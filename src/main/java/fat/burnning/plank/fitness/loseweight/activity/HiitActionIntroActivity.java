/*
 * Shows one plan taken from the "params" extra: title, subtitle and an exercise list built from
 * WorkoutHelper's WorkoutVo for the plan id and day. Tapping an exercise opens
 * ExerciseInfoActivity. Start stores the plan as current through ViewUtils, passes the WorkoutVo
 * to LWDoActionActivity and closes this page. The adapter is paused, resumed and released together
 * with the activity's lifecycle.
 */
package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import java.util.ArrayList;

import app.adapter.InstructionAdapter;
import app.promo.ViewUtils;
import base.BaseActivity;
import exercise.ExerciseParams;
import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import helper.WorkoutHelper;

/**
 * Intro of a library plan (HIIT, at-home and pain-relief workouts): its exercises and Start, which makes the plan
 * the current level/day and runs it in LWDoActionActivity. Extras in: "params" (ExerciseParams), "from_result"
 * (startFromResult, from the result page: back then opens the tabs).
 */
public class HiitActionIntroActivity extends BaseActivity implements InstructionAdapter.ActionClickListener {

    /** Workout id and difficulty of the plan shown last (the ad unlock in PlayerManager keys on them). */
    public static int categoryId;
    /**
     * Static, so the values outlive this page and are shared by every instance; they are
     * overwritten each time initData reads valid params.
     */
    public static int difficultyLevel;

    private ExerciseParams params;
    private WorkoutVo workoutVo;
    private InstructionAdapter adapter;
    /**
     * Lets startWorkout run only once, so a double tap does not start two workouts.
     */
    private boolean isStarted = false;

    public static void start(Activity activity, ExerciseParams params) {
        Intent intent = new Intent(activity, HiitActionIntroActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }

    public static void startFromResult(Activity activity, ExerciseParams params) {
        Intent intent = new Intent(activity, HiitActionIntroActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("from_result", true);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hiit_action_intro;
    }

    @Override
    public String getPageName() {
        return "HiitActionIntroActivity";
    }

    @Override
    public void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkout();
            }
        });
    }

    @Override
    public void initData() {
        params = (ExerciseParams) getIntent().getSerializableExtra("params");
        // Without params there is nothing to show, so the page closes before any view is filled.
        if (params == null) {
            finish();
            return;
        }
        categoryId = params.id;
        difficultyLevel = params.level;
        ((TextView) findViewById(R.id.tv_title)).setText(params.title);
        ((TextView) findViewById(R.id.tv_subtitle)).setText(params.getTotalWorkoutsText(this) + " · " + params.getTotalTimesText(this));
        // May be null. The list then stays empty and Start does nothing, because startWorkout
        // checks workoutVo.
        workoutVo = WorkoutHelper.getInstance().getWorkoutByDay(this, params.id, params.dayPos);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InstructionAdapter(this, 0, this);
        if (workoutVo != null) {
            adapter.setData(workoutVo.getDataList(), workoutVo.getActionFramesMap(), workoutVo.getExerciseVoMap());
        } else {
            adapter.setData(new ArrayList<ActionListVo>(), null, null);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionClick(ActionListVo action, int position, ArrayList<ActionListVo> workouts, int mode) {
        ExerciseInfoActivity.start(this, workoutVo, action);
    }

    private void startWorkout() {
        if (isStarted || workoutVo == null) {
            return;
        }
        isStarted = true;
        // Stored before the launch, so the plan id and day position are already recorded as
        // current when the workout page opens.
        ViewUtils.setCurrentLevel(this, params.id);
        ViewUtils.setCurrentDay(this, params.dayPos);
        Intent intent = new Intent(this, LWDoActionActivity.class);
        intent.putExtra("workout_data", workoutVo);
        startActivity(intent);
        // Finishing here means back from the workout does not return to this intro.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeAll();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.releaseAll();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed, so the up arrow also honours "from_result".
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("from_result", false)) {
            // Opens the tab page before closing, so a user arriving from the result page does not
            // land on an empty back stack.
            startActivity(new Intent(this, LWIndexActivity.class));
        }
        finish();
    }
}
