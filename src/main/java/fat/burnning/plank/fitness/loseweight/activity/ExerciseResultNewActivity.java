package fat.burnning.plank.fitness.loseweight.activity;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.List;

import app.ads.FullAdHelper;
import app.data.Workout;
import app.googlefit.FitPrefs;
import app.googlefit.GoogleFitDataManager;
import app.guide.ResultHeaderFragment;
import app.guide.WeightResultFragment;
import app.promo.CalorieFormatter;
import app.promo.ViewUtils;
import app.result.items.FeedbackItemAdapter;
import app.result.items.FeelItemAdapter;
import app.result.items.FitItemAdapter;
import app.result.items.HistoryItemAdapter;
import app.result.items.NextPlanItemAdapter;
import app.result.items.ReminderItemAdapter;
import app.result.items.ResultItemAdapter;
import app.result.items.ShareItemAdapter;
import app.result.items.SpaceItemAdapter;
import app.workout.TimeFormatter;
import app.workout2.AppUtils;
import app.workout2.RatePromptUtil;
import app.workout3.WorkoutDbUtils;
import app.workout3.WorkoutPlanUtils;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * The result page after a workout: the header (count, time, kcal, do it again, share), the weight/BMI body
 * (WeightResultFragment), the summary card and rows of the
 * result list built from the saved record, Extras: "dataList" (the workout's actions),
 * EXTRA_DURATION (ms the run took).
 */
public class ExerciseResultNewActivity extends BaseActivity {
    public static final String EXTRA_DURATION = "extra_duration";

    protected RecyclerView itemList;
    protected Workout record;
    protected ResultData resultData;
    protected List<ResultItemAdapter> items = new ArrayList<>();

    /** What the summary card (ShareItemAdapter) shows. */
    public static class ResultData {
        public String title = "";
        public String subtitle = "";
        public boolean isCompleted;
        public boolean isChallenge;
        public boolean isPersonalBest;
        public String calories = "";
        public int exerciseCount;
        public String exerciseLabel = "";
        public String timeText = "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exercise_result_new;
    }

    @Override
    public String getPageName() {
        return "ExerciseResultNewActivity";
    }

    @Override
    public void initViews() {
        itemList = findViewById(R.id.rv_result_items);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setNestedScrollingEnabled(false);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        record = WorkoutDbUtils.getLatestRecord(this);
        resultData = buildResultData(record);
        ArrayList<ActionListVo> dataList = (ArrayList<ActionListVo>) getIntent().getSerializableExtra("dataList");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_result_header, ResultHeaderFragment.newInstance(dataList != null ? dataList : new ArrayList<ActionListVo>()),
                        "BaseResultHeaderFragment")
                .replace(R.id.fl_result_body, WeightResultFragment.newInstance(), "WeightResultFragment")
                .commit();
        items.add(new ShareItemAdapter(record, resultData));
        items.add(new FeelItemAdapter(record));
        items.add(new FitItemAdapter(record));
        items.add(new ReminderItemAdapter(record));
        items.add(new NextPlanItemAdapter(record));
        items.add(new HistoryItemAdapter(record));
        items.add(new FeedbackItemAdapter(record));
        items.add(new SpaceItemAdapter(record));
        itemList.setAdapter(new ItemsAdapter());
        // The finished workout goes to Google Fit (returns at once unless Fit is connected).
        GoogleFitDataManager.startWorkoutSync(this);
        FullAdHelper.show(this, "result_page", null, null);
        // The rate prompt follows a workout at the counts RatePromptUtil keeps.
        RatePromptUtil.showRatingPrompt(this, true, AppUtils.rateListener(this));
    }

    protected ResultData buildResultData(Workout workout) {
        ResultData data = new ResultData();
        int level = ViewUtils.getCurrentLevel(this);
        data.title = WorkoutPlanUtils.getPlanTitle(this, level, ViewUtils.getCurrentDay(this));
        data.isChallenge = level == 7;
        data.isCompleted = workout != null;
        if (workout != null) {
            data.calories = CalorieFormatter.format(workout.getCalories(), 1);
            data.exerciseCount = workout.getTotalExercise();
            data.timeText = TimeFormatter.formatDuration(getIntent().getLongExtra(EXTRA_DURATION, workout.getTotalTime()));
        }
        data.exerciseLabel = getString(R.string.workouts);
        return data;
    }

    /** The Google Fit switch of the result list: turns syncing on or off and redraws the rows. */
    public void toggleShare(boolean on) {
        FitPrefs.setOptionEnabled(this, on);
        if (itemList.getAdapter() != null) {
            itemList.getAdapter().notifyDataSetChanged();
        }
    }

    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return items.get(viewType).createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            items.get(position).bindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
