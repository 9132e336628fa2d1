/*
 * Shows a centered row of a two-line title and an animated icon that the user drags to the right,
 * and reports a completed swipe through SwipeListener. The constructor reads styled attributes and
 * builds the children; a posted task then records the row's resting x. onTouchEvent moves the row
 * with the finger and decides on release, using the width cached by dispatchDraw. After a swipe
 * the state flag blocks further drags until reset() is called.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.DrawableIds;
import res.ResStyleable;
import res.StringIds;

import app.promo.DensityUtils;

public class SwipeView extends RelativeLayout {
    private SwipeListener swipeListener;
    private Context context;
    private TextView titleView;
    private ImageView iconView;

    // values read from the attributes
    private float textSize;
    private int textColor;
    private String text;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // get the dp data and transform into pixels on the device
        TypedArray a = context.obtainStyledAttributes(attrs, ResStyleable.swipeView);
        // Falls back to 15 pixels when the attribute is absent.
        textSize = a.getDimensionPixelSize(ResStyleable.swipeViewTextSize, 15);
        textColor = a.getColor(ResStyleable.swipeViewTextColor, Color.BLACK);
        // a missing attribute becomes the string "null"
        text = ("" + a.getText(ResStyleable.swipeViewText)).toString();
        this.context = context;
        a.recycle();

        initViews(this.context);
    }

    /**
     * The cast holds only if the drawable resource is an animation-list; start() then cycles its
     * frames.
     */
    private void startIconAnimation() {
        iconView.setImageResource(DrawableIds.swipeIconAnimation);
        AnimationDrawable drawable = (AnimationDrawable) iconView.getDrawable();
        drawable.start();
    }

    private LinearLayout contentLayout;

    private void initViews(Context context) {

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);

        // if the attribute is not set
        // set the default value
        if (text.equals("null") || text == null || text.equals("")) {
            text = context.getString(StringIds.swipeDefaultText);
        }

        titleView.setText(text);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        titleView.setMaxLines(2);

        iconView = new ImageView(context);

        // Zero width with weight 1 gives the title all leftover width, so the icon sits at the
        // row's right end.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(DensityUtils.dpToPx(getContext(), 16), 0, 0, 0);
        titleView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(DensityUtils.dpToPx(getContext(), 8.5f), 0, DensityUtils.dpToPx(getContext(), 16), 0);

        iconView.setLayoutParams(layoutParams2);

        contentLayout.addView(titleView,0, layoutParams);
        contentLayout.addView(iconView, 1);

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, so the row is centered both horizontally and
        // vertically.
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(contentLayout, layoutParams1);

        // Deferred until after the first layout pass, because centering has not assigned an x
        // before then; until it runs, initialX is 0.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                initialX = contentLayout.getX();
            }
        });

        startIconAnimation();
    }

    private float downX;

    private float initialX;
    private int viewWidth;

    /**
     * The test reduces to progress > 0, so leftward drags are ignored rather than snapping back:
     * moving to +50 sets x to initialX + 50, and a later move to -30 leaves it there.
     */
    private void setProgress(int progress) {
        if (initialX + progress > initialX) {
            contentLayout.setX(initialX + progress);
            contentLayout.requestLayout();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Refreshed on every draw; it stays 0 before the first draw, which makes any positive drag
        // exceed the threshold.
        viewWidth = getWidth();
    }

    private static final int STATE_NORMAL = 1;
    private static final int STATE_ANIMATING = 2;

    private int state = STATE_NORMAL;

    /**
     * Re-enables dragging after a swipe and returns the row to its resting position.
     */
    public void reset() {
        state = STATE_NORMAL;
        contentLayout.setX(initialX);
        requestLayout();
    }

    private VelocityTracker velocityTracker;

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is obtained again lazily on the next touch event.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float dragOffset;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getActionMasked();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // Units of 1 give pixels per millisecond, capped at 10, so the 4f threshold below means
        // 4000 pixels per second.
        velocityTracker.computeCurrentVelocity(1, 10);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragOffset = 0;
                // Returning true on down claims the gesture, so the following move and up events
                // are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_NORMAL) {
                    return true;
                }

                dragOffset = ev.getX() - downX;

                setProgress((int) dragOffset);
                return true;

            case MotionEvent.ACTION_UP:
                if (state != STATE_NORMAL) {
                    return true;
                }

                // Integer arithmetic: a width of 1080 gives 7560 / 15 = 504 pixels. dragOffset is
                // the last move's offset, reset to 0 on each down.
                if (dragOffset > viewWidth * 7 / 15 || velocityTracker.getXVelocity() > 4f) {
                    swipeListener.onSwipe();
                    // Pushes the row far past the right edge, and STATE_ANIMATING makes later
                    // moves and ups return without effect.
                    contentLayout.setX(initialX + 10000);
                    requestLayout();
                    state = STATE_ANIMATING;
                } else {
                    contentLayout.setX(initialX);
                    requestLayout();
                }
                return true;

        }

        // Other actions, such as cancel, go to the default handling and leave the row where it is.
        return super.onTouchEvent(ev);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public interface SwipeListener {
        void onSwipe();
    }
}
