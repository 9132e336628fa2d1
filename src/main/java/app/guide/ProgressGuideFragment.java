/*
 * Shows the plan-creation step, animating a progress circle and a percentage from 0 to 100 over
 * four seconds while the reminder text changes at set thresholds. initData rescales the vertical
 * margins after layout, shows the 0% state, then drives setProgress from a ValueAnimator paced by
 * the piecewise ProgressInterpolator. When the animation ends the host is told, after a short
 * delay, that step 6 is finished.
 */
package app.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import fat.burnning.plank.fitness.loseweight.R;

public class ProgressGuideFragment extends BackButtonFragment {

    private TextView contentTv;
    private TextView progressTv;
    private TextView reminderTv;
    private MagicProgressCircle progressCircle;
    private LinearLayout bottomReminderLl;
    private ConstraintLayout progressCs;

    /**
     * Below 75 the first reminder shows, from 75 through 99 the second, and at 100 or more the
     * third. getText keeps any styling of the string resource, while getString returns plain text.
     */
    private void setProgress(int p) {
        progressTv.setText(p + "%");
        @StringRes
        int resId;
        CharSequence reminder;
        if (p < 75) {
            reminder =getText(resId = R.string.create_plan_one);
        } else if (p >= 100) {
            reminder =getString(resId = R.string.create_plan_three);
        } else {
            reminder =getText(resId = R.string.create_plan_two);
        }

        reminderTv.setText(reminder);
        // The completion icon is attached only at exactly 100, which the animator's last int-cast
        // frame reaches. Its bounds are set here because setCompoundDrawables does not size the
        // drawable.
        if (p == 100) {
            Drawable d = getResources().getDrawable(R.drawable.ic_create_plan_complete);
            d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.guide_create_plan_complete_icon),
                    getResources().getDimensionPixelSize(R.dimen.guide_create_plan_complete_icon));
            reminderTv.setCompoundDrawables(d, null, null, null);

        }
    }

    /**
     * After layout, this splits the screen height left over from the content, progress and
     * reminder blocks: 95/426 of it goes above the content and 60/426 above the reminder row and
     * the circle. Side 3 is ConstraintSet.TOP. A 2000-pixel screen with 800 pixels of fixed blocks
     * leaves 1200, giving margins of 267 and 169.
     */
    private void adjustLayout() {
        progressCs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    float mScreenHeight = getResources().getDisplayMetrics().heightPixels;
                    float mScreenHeightWithoutContentAndReminderAndProgressCircle = mScreenHeight -
                            getResources().getDimensionPixelSize(R.dimen.guide_seven_content_h) -
                            getResources().getDimensionPixelSize(R.dimen.guide_seven_progress_h) -
                            getResources().getDimensionPixelSize(R.dimen.guide_seven_reminder_h);
                    int bottomHeight = (int) (60f * mScreenHeightWithoutContentAndReminderAndProgressCircle / 426f);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(progressCs);
                    set.setMargin(contentTv.getId(), 3, (int) (95f * mScreenHeightWithoutContentAndReminderAndProgressCircle / 426f));
                    set.setMargin(bottomReminderLl.getId(), 3, bottomHeight);
                    set.setMargin(progressCircle.getId(), 3, bottomHeight);
                    set.applyTo(progressCs);
                } catch (Exception e) {
                }

            }
        });


    }

    @Override
    public void initViews() {
        progressTv = findViewInHost(R.id.progress_tv);
        reminderTv = findViewInHost(R.id.progress_reminder);
        progressCircle = findViewInHost(R.id.progress_circle);
        bottomReminderLl = findViewInHost(R.id.bottom_reminder_ll);
        progressCs = findViewInHost(R.id.progress_cs);
        contentTv=findViewInHost(R.id.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_seven_layout;
    }

    @Override
    public void initData() {
        adjustLayout();
        setProgress(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(4000);
        animator.setInterpolator(new ProgressInterpolator(1f));
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames can arrive after the fragment is detached, so updates stop once it has no
                // context or is no longer added.
                if (getContext() == null) return;
                if (!isAdded()) return;
                try {
                    float value = (float) animation.getAnimatedValue();
                    progressCircle.setSmoothPercent(value / 100f);
                    setProgress((int) value);
                } catch (Exception e) {
                }

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getContext() == null) return;
                if (!isAdded()) return;
                try {
                    progressTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (callback != null) callback.onStepFinished(6);
                            } catch (Exception e) {
                            }

                        }
                    }, 200);
                } catch (Exception e) {
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

 public class ProgressInterpolator implements Interpolator {
        private float power;

        public ProgressInterpolator(float power) {
            this.power = power;
        }

        /**
         * Piecewise linear, with slopes alternating 1.6 and 0.4 and joining at 0.4, 0.5, 0.7 and
         * 0.8, so it runs from 0 to 1 without jumps. Over four seconds the display goes to 40% in
         * the first second, to 50% in the next, jumps to 70% in half a second, creeps to 80% in
         * one second and finishes in the last half.
         */
        @Override
        public float getInterpolation(float v) {

            if (v < 0.25) return v * 1.6f;
            if (v < 0.5) return 0.4f * v + 0.3f;
            if (v < 0.625) return 1.6f * v - 0.3f;
            if (v < 0.875) return 0.4f * v + 0.45f;
            return 1.6f * v - 0.6f;
        }
    }
}
