package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cylalor.workouthelper.vo.DayVo;

import java.util.List;

import app.promo.PrefsStore;
import app.promo.ViewUtils;
import app.ui.TimeSpan;
import app.ui.UiUtils;
import app.workout3.WorkoutLoader;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.views.scaleruler.TimeScaleRulerView;

/**
 * Plank challenge goal: the time ruler (0 = no limit) starts at the goal of the challenge's day (level 7, the day
 * the challenge tab stored) and sets "plank_challenge_time", then Start runs that day in LWDoActionActivity.
 * Extra in: "from_notification" (back then opens the tabs).
 */
public class ChallengeScaleRulerSettingActivity extends BaseActivity {

    private TextView titleView;
    private TimeScaleRulerView rulerView;
    private View startButton;
    private int seconds;
    private boolean isStarted = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_scale_ruler_setting;
    }

    @Override
    public String getPageName() {
        return "ChallengeScaleRulerSettingActivity";
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        rulerView = findViewById(R.id.scale_ruler_view);
        startButton = findViewById(R.id.btn_start);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initListeners() {
        rulerView.setValueChangeListener(new TimeScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChanged(TimeSpan timeSpan) {
                seconds = timeSpan.getSeconds();
                showGoal();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkout();
            }
        });
    }

    @Override
    public void initData() {
        int day = ViewUtils.getDayCountFor(this, 7);
        ViewUtils.setCurrentLevel(this, 7);
        ViewUtils.setCurrentDay(this, day);
        List<DayVo> days = WorkoutLoader.instance.getLevelData(7);
        seconds = day < days.size() ? days.get(day).exerciseTime : PrefsStore.getPlankChallengeTime(this);
        showGoal();
        rulerView.selectTick(new TimeSpan(seconds, false));
    }

    private void showGoal() {
        titleView.setText(getString(R.string.goal) + " " + (seconds == 0 ? "∞" : UiUtils.formatDuration(seconds)));
    }

    private void startWorkout() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        PrefsStore.setPlankChallengeTime(this, seconds);
        Intent intent = new Intent(this, LWDoActionActivity.class);
        intent.putExtra("is_challenge", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("from_notification", false)) {
            startActivity(new Intent(this, LWIndexActivity.class));
        }
        finish();
    }
}
