/*
 * A slide-to-confirm bar: a centred row of a label and an animated arrow that follows a rightward
 * drag and then either snaps back or fires the swipe listener. Touch handling records the down x,
 * moves the row by the drag distance while the bar is unfinished, and on release compares that
 * distance with the view width and the horizontal speed. After a completed swipe the row is pushed
 * far to the right and drags are ignored until reset restores the start position and the
 * unfinished state.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.workoutprocesslib.view.SwipeView;

import fat.burnning.plank.fitness.loseweight.R;

import app.promo.DensityUtils;

import app.resources.StyleableIds;

public class MySwipeView extends RelativeLayout {
    /**
     * Kept from the constructor for building the child views.
     */
    private Context context;

    private int state = 1; // 状态，1、未完成;2、已完成
    private String text;
    private float textSize;
    private int textColor;

    private LinearLayout container;
    private ImageView arrowView;
    private TextView textView;
    /**
     * Rest x of the row, captured after its first layout; all drag offsets are measured from it.
     */
    private float originalX;

    private float downX;
    private float moveX;
    /**
     * Width in pixels, refreshed on each draw; the completion threshold is 7/15 of it.
     */
    private int viewWidth;

    private VelocityTracker velocityTracker;

    private SwipeView.SwipeListener swipeListener;

    public MySwipeView(Context context) {
        this(context, null);
    }

    public MySwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute indices 0, 1 and 2 of this styleable are read as the label text, its colour
        // and its size.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.swipeTextView);
        // Size is read in pixels and later applied as pixels; the default is 18sp.
        textSize = array.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        textColor = array.getColor(1, Color.WHITE);
        // A missing text attribute becomes the string "null" here, which initViews replaces with
        // the default slide-right label.
        text = array.getText(0) + "";

        this.context = context;

        array.recycle();
        initViews(this.context);
    }

    private void initViews(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);

        if (text.equals("null") || text == null || text.equals("")) {
            text = context.getString(R.string.wp_slide_right);
        }
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setMaxLines(2);
        arrowView = new ImageView(context);

        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLp.weight = 1;
        textViewLp.gravity = Gravity.CENTER_VERTICAL;
        // The label fills the space beside the arrow, with a 16dp leading margin, and wraps to at
        // most two lines.
        textViewLp.setMargins(DensityUtils.dp2px(getContext(), 16), 0, 0, 0);
        textView.setLayoutParams(textViewLp);
        LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconViewLp.setMargins(DensityUtils.dp2px(getContext(), 8.5f), 0, DensityUtils.dp2px(getContext(), 16), 0);

        arrowView.setLayoutParams(iconViewLp);
        container.addView(textView, 0, textViewLp);
        container.addView(arrowView, 1);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is the true value for a RelativeLayout rule, centring the row in this view.
        lp.addRule(CENTER_IN_PARENT, -1);

        addView(container, lp);

        // Posted so the row's x is read after it has been laid out; until then originalX stays 0.
        container.post(new Runnable() {
            @Override
            public void run() {
                originalX = container.getX();
            }
        });

        startArrowAnimation();
    }

    private void startArrowAnimation() {
        arrowView.setImageResource(R.drawable.wp_swipearrowlist);
        // The drawable must be an AnimationDrawable, or the cast fails.
        AnimationDrawable drawable = (AnimationDrawable) arrowView.getDrawable();
        drawable.start();
    }


    private void setProgress(int progress) {
        // Only offsets above zero move the row, so a leftward drag cannot push it past its start.
        if (originalX + progress > originalX) {
            container.setX(originalX + progress);
            container.requestLayout();
        }
    }

    /**
     * Back to the unfinished state, so the bar accepts a new swipe.
     */
    public void reset() {
        state = 1;
        container.setX(originalX);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // viewWidth stays 0 until the first draw.
        viewWidth = getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is obtained on the first touch and released here; a later touch obtains a
        // new one.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // A unit of 1 gives velocity in pixels per millisecond, capped at 10.
        velocityTracker.computeCurrentVelocity(1, 10);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moveX = 0;
                // Consuming the down is what delivers the move and up events of the same gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == 1) {
                    moveX = event.getX() - downX;
                    setProgress((int) moveX);
                }

                return true;
            case MotionEvent.ACTION_UP:
                if (state != 1) {
                    return true;
                }

                // With a 300px view the distance threshold is 300 * 7 / 15 = 140px; a flick faster
                // than 4px/ms completes the swipe even when shorter. swipeListener must be set
                // before a swipe can complete.
                if (moveX > viewWidth * 7 / 15 || velocityTracker.getXVelocity() > 4) {
                    swipeListener.onSwipe();
                    // The 10000px shift moves the row out of sight rather than hiding it.
                    container.setX(originalX + 10000);
                    requestLayout();
                    state = 2;
                } else {
                    // A short, slow swipe snaps the row back to its rest position.
                    container.setX(originalX);
                    requestLayout();
                }
                return true;
        }

        // Other actions, such as cancel, fall to the default RelativeLayout handling.
        return super.onTouchEvent(event);
    }

    public void setSwipeListener(SwipeView.SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
