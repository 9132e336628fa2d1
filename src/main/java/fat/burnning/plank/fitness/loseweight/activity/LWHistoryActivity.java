package fat.burnning.plank.fitness.loseweight.activity;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.adapter.HistoryAdapter;
import app.ads.FullAdHelper;
import app.data.BaseRecord;
import app.data.DateSummary;
import app.data.Workout;
import app.promo.PrefsStore;
import app.workout3.WorkoutDbUtils;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Workout history: a month calendar, then one row per week (newest first) with its workouts, or
 * an empty row. A long press on a workout offers to remove it from the history.
 */
public class LWHistoryActivity extends BaseActivity implements HistoryAdapter.HistoryItemListener {
    public static final int TYPE_CALENDAR = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_WORKOUT = 2;
    public static final int TYPE_EMPTY = 3;

    private RecyclerView recyclerView;
    private final CopyOnWriteArrayList<BaseRecord> records = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Workout> workouts = new CopyOnWriteArrayList<>();
    private HistoryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lw_history;
    }

    @Override
    public String getPageName() {
        return "LWHistoryActivity";
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.history);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        adapter = new HistoryAdapter(this, records, workouts, this);
        recyclerView.setAdapter(adapter);
        loadRecords();
        FullAdHelper.show(this, "exercise_history", null, null);
    }

    /** Rebuilds the rows from the saved workouts (week start as in the weekly calendar). */
    private void loadRecords() {
        workouts.clear();
        workouts.addAll(WorkoutDbUtils.getWorkouts(this, false));
        List<DateSummary> weeks = WorkoutDbUtils.getPeriodStats(this, PrefsStore.getInt2(this, "first_day_of_week", 0));

        records.clear();
        BaseRecord calendar = new BaseRecord();
        calendar.setType(TYPE_CALENDAR);
        records.add(calendar);
        if (weeks.isEmpty()) {
            BaseRecord empty = new BaseRecord();
            empty.setType(TYPE_EMPTY);
            records.add(empty);
        } else {
            for (DateSummary week : weeks) {
                week.setType(TYPE_WORKOUT);
                records.add(week);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHistoryLongClick(final Workout workout) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_history_confirm)
                .setPositiveButton(R.string.history_delete, (dialog, which) -> {
                    WorkoutDbUtils.hideWorkout(this, workout);
                    loadRecords();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onHistoryClick(Workout workout) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
