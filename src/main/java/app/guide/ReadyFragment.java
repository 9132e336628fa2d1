/*
 * Customizes the shared ready-countdown page, choosing one of two layouts and stylings by
 * LWDoActionActivity.shouldShowCoachTip(), and adds analytics events for the sound, start and skip
 * actions. In the coach-tip variant, bindData restyles the countdown view. When the countdown
 * ends, it swaps the warm-up text for the go text and waits one second before handing over to
 * onCountdownEnd. Status bar padding is applied only outside the coach-tip variant.
 */
package app.guide;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.workoutprocesslib.view.DialogSound;
import com.cylalor.workoutprocesslib.view.CountDownView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;

import analytics.EventTracker;

import app.workout.BaseVoicePrompter;
import app.workout.action.ReadyPage;
import app.workout2.ReadyToGoSpeaker;

import app.promo.DensityUtils;
import app.promo.StatusBarUtil;

public class ReadyFragment extends ReadyPage {

    private TextView warmText;
    private TextView goText;
    private TextView titleText;

    /**
     * The dialog state is set to true right after the sound dialog is shown and back to false when
     * it is dismissed, so the two calls bracket the dialog's lifetime; a sound change needs no
     * extra handling here.
     */
    @Override
    protected void showSoundDialog() {
        EventTracker.logEvent(getActivity(), "Ready页面-Ready页面点击声音");
        DialogSound dialogSound = new DialogSound(getActivity());
        dialogSound.setDismissListener(new DialogSound.SoundDialogListener() {
            @Override
            public void onDismiss() {
                setDialogState(false);
            }

            @Override
            public void onChanged() {

            }
        });
        dialogSound.show();
        setDialogState(true);
    }

    /**
     * warmText and goText are null-checked before use in the countdown listener, so a layout
     * without them still works.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        warmText = findViewSafe(R.id.tv_warm);
        goText = findViewSafe(R.id.tv_go);
        titleText = findViewSafe(R.id.ready_tv_title);
    }

    @Override
    public int getLayoutId() {
        // The coach-tip flag selects the variant layout. bindData and applyStatusBarPadding test
        // the same flag, so all three must agree.
        return LWDoActionActivity.shouldShowCoachTip() ? R.layout.wp_fragment_ready_b
                : R.layout.wp_fragment_ready;
    }

    @Override
    public void bindData() {
        super.bindData();
        // With no host, getResources() and the dp conversions below cannot run.
        if (getActivity() == null) {
            return;
        }
        titleText.setText(getResources().getText(R.string.td_ready_to_go));
        if (LWDoActionActivity.shouldShowCoachTip()) {
            // Sizes are given in dp and converted to pixels for each device: a view 126 dp wide
            // with 120 dp text, transparent ring and background, and white bold digits.
            countDownView.setWidth(DensityUtils.dpToPx(getActivity(), 126f));
            countDownView.setColor(getResources().getColor(R.color.transparent));
            countDownView.setBgColor(getResources().getColor(R.color.transparent));
            countDownView.setFontId(R.font.kanit_bold);
            countDownView.setTextColor(getResources().getColor(R.color.white));
            countDownView.setTextSize(DensityUtils.dpToPx(getActivity(), 120f));
            countDownView.setOnCountdownEndListener(new CountDownView.CountdownEndListener() {
                @Override
                public void onFinish() {
                    countDownView.setVisibility(View.GONE);
                    skipView.setVisibility(View.GONE);

                    if (warmText != null) {
                        warmText.setVisibility(View.GONE);
                    }
                    if (goText != null) {
                        goText.setVisibility(View.VISIBLE);
                    }

                    // The Handler is bound to the looper of the calling thread. The go text stays
                    // on screen for 1000 ms before onCountdownEnd continues the flow.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCountdownEnd();
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    protected void applyStatusBarPadding(ViewGroup root) {
        // With the coach tip the top padding is 0, otherwise it is the status bar height. Padding
        // is applied only from API 23 (M) on, so older devices keep the layout's own padding.
        int statusBarHeight = !LWDoActionActivity.shouldShowCoachTip()
                ? StatusBarUtil.getStatusBarHeight(getActivity())
                : 0;
        if (root != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            root.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected BaseVoicePrompter createPresenter() {
        return new ReadyToGoSpeaker(workoutData);
    }

    @Override
    protected void sendStartEvent() {
        super.sendStartEvent();
        EventTracker.logEvent(getActivity(), "Ready页面-点击说明");
    }

    @Override
    protected void onSkipClick() {
        // The parent's skip handling runs first. Then the activity's shared isInitialized flag is
        // set, and the skip event records how many seconds of preparation were left.
        super.onSkipClick();
        LWDoActionActivity.isInitialized = true;
        EventTracker.logEventWithValue(getActivity(), "点击Ready页面界面skip按钮", "剩余准备时间" + remainingSeconds);
    }
}
