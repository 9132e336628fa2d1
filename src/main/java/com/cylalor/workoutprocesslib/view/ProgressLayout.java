package com.cylalor.workoutprocesslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A horizontal progress bar: the filled part is currentProgress / maxProgress of the width. With
 * auto progress on, start() lets the fill run on by one unit per second (a unit is one second of
 * the exercise) until stop() or the maximum; setCurrentProgress moves it to the given value.
 */
public class ProgressLayout extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int maxProgress = 100;
    private float currentProgress = 0;
    private boolean autoProgress = false;
    private boolean running = false;
    private ValueAnimator animator;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0x33000000);
        progressPaint.setColor(Color.parseColor("#FF2196F3"));
    }

    public void setMaxProgress(int maxProgress) {
        // Kept at least 1, so the division in onDraw and the clamp in setCurrentProgress never see
        // zero.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setAutoProgress(boolean autoProgress) {
        // Takes effect at the next start(), or at setCurrentProgress while running; an animation
        // already running is not stopped here.
        this.autoProgress = autoProgress;
    }

    public void setCurrentProgress(int progress) {
        // Clamped to 0..maxProgress. While running, the animation restarts from the new value.
        currentProgress = Math.max(0, Math.min(progress, maxProgress));
        if (running) {
            runAnimation();
        }
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        runAnimation();
    }

    public void stop() {
        running = false;
        cancelAnimation();
    }

    private void runAnimation() {
        // Drops any earlier animator and its listener so that two animators never write
        // currentProgress.
        cancelAnimation();
        // Nothing animates when auto progress is off or the bar is already full, but running stays
        // true.
        if (!autoProgress || currentProgress >= maxProgress) {
            return;
        }
        animator = ValueAnimator.ofFloat(currentProgress, maxProgress);
        // One second per remaining unit: from 30 of 100, the fill runs for 70 s to the end.
        animator.setDuration((long) ((maxProgress - currentProgress) * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed first so that cancel() sends no further updates into
            // currentProgress.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep updating and redrawing a detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the height gives fully rounded ends.
        float radius = height / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        float fill = width * (currentProgress / maxProgress);
        // An empty bar draws only the track.
        if (fill > 0) {
            rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + fill, getPaddingTop() + height);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
