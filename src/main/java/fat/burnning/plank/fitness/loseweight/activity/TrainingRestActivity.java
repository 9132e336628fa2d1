package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.promo.PrefsStore;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Training rest screen: the plan's own rest ("sp_training_rest_type" 0) or a rest time of the
 * user's (type 1, seconds in PrefsStore rest times, 5 to 180 in steps of 5). Save stores the choice
 * for the next rest and sets RESULT_OK.
 */
public class TrainingRestActivity extends BaseActivity {

    public static final Launcher LAUNCHER = new Launcher();

    public static final class Launcher {
        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, TrainingRestActivity.class), requestCode);
        }
    }

    static final int MIN_SECONDS = 5;
    static final int MAX_SECONDS = 180;
    static final int STEP_SECONDS = 5;

    private RadioButton defaultButton;
    private RadioButton customButton;
    private TextView timeText;
    private int seconds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_training_rest;
    }

    @Override
    public String getPageName() {
        return "TrainingRestActivity";
    }

    @Override
    public void initViews() {
        defaultButton = findViewById(R.id.rb_rest_default);
        customButton = findViewById(R.id.rb_rest_custom);
        timeText = findViewById(R.id.tv_rest_time);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_rest_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSeconds(seconds - STEP_SECONDS);
                customButton.setChecked(true);
            }
        });
        findViewById(R.id.btn_rest_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSeconds(seconds + STEP_SECONDS);
                customButton.setChecked(true);
            }
        });
        findViewById(R.id.btn_rest_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.training_rest);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        boolean custom = PrefsStore.getInt2(this, "sp_training_rest_type", 0) == 1;
        defaultButton.setChecked(!custom);
        customButton.setChecked(custom);
        setSeconds(PrefsStore.getRestTimes(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void setSeconds(int value) {
        seconds = Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, value));
        timeText.setText(seconds + " " + getString(R.string.unit_secs));
    }

    void save() {
        if (customButton.isChecked()) {
            PrefsStore.setRestTimes(this, seconds);
            PrefsStore.saveInt(this, "sp_training_rest_type", 1);
        } else {
            PrefsStore.saveInt(this, "sp_training_rest_type", 0);
        }
        setResult(RESULT_OK);
        finish();
    }
}
