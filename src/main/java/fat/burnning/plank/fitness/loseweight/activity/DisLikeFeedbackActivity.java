package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import analytics.EventTracker;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Why the user disliked an exercise of a workout day: the text is logged on Submit, and the caller (request 9980)
 * shows its thank-you message.
 */
public class DisLikeFeedbackActivity extends BaseActivity {
    public static final int REQUEST_CODE = 9980;
    private EditText feedbackText;

    public static void start(Activity activity, long workoutId, int day, int index, int actionId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DisLikeFeedbackActivity.class);
        intent.putExtra("workout_id", workoutId);
        intent.putExtra("day", day);
        intent.putExtra("index", index);
        intent.putExtra("action_id", actionId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dislike_feedback;
    }

    @Override
    public String getPageName() {
        return "DisLikeFeedbackActivity";
    }

    @Override
    public void initViews() {
        feedbackText = findViewById(R.id.et_feedback);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                EventTracker.logEvent(DisLikeFeedbackActivity.this, "动作不喜欢反馈",
                        data.getLongExtra("workout_id", -1) + "-" + data.getIntExtra("day", -1) + "-"
                                + data.getIntExtra("index", -1) + "-" + data.getIntExtra("action_id", -1) + ":"
                                + feedbackText.getText());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
