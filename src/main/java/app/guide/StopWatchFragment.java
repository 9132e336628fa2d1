package app.guide;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.BaseFragment;
import app.workout2.WorkoutTimer;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.service.StopWatchService;

/**
 * The stopwatch tab (CURRENT_TAB_PARMS 8): shows WorkoutTimer's time; Start runs StopWatchService (which starts
 * the timer and its notification), Stop stops the timer, which saves the workout record and ends the service.
 */
public class StopWatchFragment extends BaseFragment {

    private TextView timeText;
    private Button startStopButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stop_watch;
    }

    @Override
    public void initViews() {
        timeText = findViewInHost(R.id.tv_time);
        startStopButton = findViewInHost(R.id.btn_start_stop);
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkoutTimer.getInstance().isRunning()) {
                    long elapsed = WorkoutTimer.getInstance().stop(getActivity());
                    timeText.setText(WorkoutTimer.formatTime(elapsed));
                } else {
                    timeText.setText(WorkoutTimer.formatTime(0));
                    ContextCompat.startForegroundService(getActivity(), new Intent(getActivity(), StopWatchService.class));
                    WorkoutTimer.getInstance().start();
                }
                showState();
            }
        });
    }

    @Override
    public void initData() {
        WorkoutTimer.getInstance().addListener("fragment", new WorkoutTimer.TickListener() {
            @Override
            public void onTick(final long time) {
                final TextView view = timeText;
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && WorkoutTimer.getInstance().isRunning()) {
                                view.setText(WorkoutTimer.formatTime(time));
                            }
                        }
                    });
                }
            }
        });
        showState();
    }

    private void showState() {
        startStopButton.setText(WorkoutTimer.getInstance().isRunning() ? R.string.h7_stop : R.string.h7_start);
    }
}
