/*
 * Draws a horizontal ruler of time ticks that the user drags or flings to choose a duration from a
 * fixed table of times. Finger moves feed scrollDelta into applyScrollDelta, which clamps
 * scrollOffset, turns it into selectedIndex and reports the matching TimeSpan. On release
 * snapToNearestTick aligns the ruler to a whole tick, and startFling may launch the Scroller,
 * whose positions computeScroll replays through the same path before snapping again. Until
 * selectTick runs, minScrollOffset is 0 and every scroll stays pinned to the first tick.
 */
package fat.burnning.plank.fitness.loseweight.views.scaleruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import app.promo.FontManager;

import app.ui.TimeSpan;

import app.ui.UiUtils;

public class TimeScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChanged(TimeSpan timeSpan);
    }

    /**
     * Shared table of 209 ticks built once for all instances: 60 at 10 s steps below 10 min, 100
     * at 30 s steps up to 59:30, and 49 at 5 min steps from 1 h to 5 h.
     */
    private static final List<TimeSpan> ticks = new ArrayList<>();

    static {
        // 00:00 - 09:50 between every tick: 10 secs
        for (int i = 0; i <= 9 * 60 + 50; i += 10) {
            // The flag is true for every whole minute: 0, 60, 120 s and so on.
            ticks.add(new TimeSpan(i, i % 60 == 0));
        }

        // 10:00 - 59:30 between every tick : 30 secs
        for (int i = 10 * 60; i <= 59 * 60 + 60 - 30; i += 30) {
            // The flag is true only for whole minutes divisible by 5, such as 600 and 900 s, not
            // 660 s.
            ticks.add(new TimeSpan(i, (i % 60 == 0) && (i / 60 % 5 == 0)));
        }

        // 01:00:00 - 05:00:00 between every tick : 5 mins = 300 seconds
        for (int i = 60 * 60; i <= 5 * 60 * 60; i += 5 * 60) {
            // The flag is true for whole hours only: 3600, 7200 up to 18000 s; 3900 s stays false.
            ticks.add(new TimeSpan(i, (i % 60 == 0) && (i / 60 % 60 == 0)));
        }
    }

    private int centerIndex = 0;
    private int indexStep = 1;

    private int viewWidth;
    private int viewHeight;

    private int tickSpacing;

    private int tickStrokeWidth;

    private int longTickLength;
    private int mediumTickLength;
    private int shortTickLength;
    private int labelOffset;

    private int labelTextSize;
    private int highlightTextSize;

    private float textBaseline;

    private Paint textPaint;
    private Paint tickPaint;

    private int selectedIndex = 0;
    private int minScrollOffset;
    /**
     * Horizontal shift of the ruler in pixels, kept in [minScrollOffset, 0]; tick i sits at the
     * view centre when it equals -i * tickSpacing.
     */
    private float scrollOffset;

    private Scroller scroller;
    private int lastTouchX;
    /**
     * Previous x minus current x, so a leftward drag is positive and pulls later ticks toward the
     * centre.
     */
    private int scrollDelta;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnValueChangeListener valueChangeListener;

    public TimeScaleRulerView(Context context) {
        this(context, null);
    }

    public TimeScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Moves the ruler by scrollDelta during a drag or fling, clamps to the ends and reports the
     * tick nearest the centre without aligning to it.
     */
    private void applyScrollDelta() {
        scrollOffset -= scrollDelta;

        if (scrollOffset <= minScrollOffset) {
            scrollOffset = minScrollOffset;
            scrollDelta = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
            scrollDelta = 0;
            scroller.forceFinished(true);
        }

        // With centerIndex 0 and indexStep 1, and tickSpacing 28 px, an offset of -45 gives 45 /
        // 28 ≈ 1.61, rounded to index 2.
        selectedIndex = Math.round(Math.abs(scrollOffset * 1f / tickSpacing)) * indexStep + centerIndex;

        notifyValueChanged();
        postInvalidate();
    }

    /**
     * Ends a gesture or fling: applies any last delta, clamps, picks the nearest tick and sets
     * scrollOffset exactly onto it.
     */
    private void snapToNearestTick() {
        scrollOffset -= scrollDelta;

        if (scrollOffset <= minScrollOffset) {
            scrollOffset = minScrollOffset;
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
        }

        // Zeroing lastTouchX lines up with the Scroller, whose fling starts from x 0, so the first
        // computeScroll delta is measured from there.
        lastTouchX = 0;
        scrollDelta = 0;
        selectedIndex = Math.round(Math.abs(scrollOffset * 1f / tickSpacing)) * indexStep + centerIndex;
        // Continuing the example, index 2 gives offset (0 - 2) / 1 * 28 = -56, placing tick 2 at
        // the centre.
        scrollOffset = (centerIndex - selectedIndex) / indexStep * tickSpacing;

        notifyValueChanged();
        postInvalidate();
    }

    private void startFling() {
        // Units of 1000 give pixels per second, the unit of the system minimum fling velocity.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        if (Math.abs(velocityX) > minFlingVelocity) {
            // Flings from x 0 with no x limits; the ruler bounds are applied by applyScrollDelta
            // as the positions are replayed.
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        }
    }

    private void notifyValueChanged() {
        // Only an index inside the table is reported; anything the listener throws is printed and
        // swallowed, so scrolling goes on.
        try {
            if (valueChangeListener != null && selectedIndex < ticks.size())
                valueChangeListener.onValueChanged(ticks.get(selectedIndex));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True until the Scroller finishes; each applyScrollDelta posts an invalidate, which
        // brings another draw and another call here.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                snapToNearestTick();
            } else {
                int x = scroller.getCurrX();
                scrollDelta = lastTouchX - x;
                applyScrollDelta();
                lastTouchX = x;
            }
        }
    }

    protected void initView(Context context) {
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        tickSpacing = UiUtils.dpToPx(context, 14);
        tickStrokeWidth = UiUtils.dpToPx(context, 1);
        longTickLength = UiUtils.dpToPx(context, 42);
        mediumTickLength = UiUtils.dpToPx(context, 31);
        shortTickLength = UiUtils.dpToPx(context, 17);
        labelOffset = UiUtils.dpToPx(context, 11);
        labelTextSize = UiUtils.spToPx(context, 16);
        highlightTextSize = UiUtils.spToPx(context, 22);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(0x808080);
        textBaseline = UiUtils.getTextHeight(textPaint);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(tickStrokeWidth);
        tickPaint.setColor(0x808080);
    }

    public void selectTick(TimeSpan span) {
        // Recomputed from the current tickSpacing, so spacing set through setTickLayout reaches
        // the bounds only after the next selectTick.
        minScrollOffset = -(ticks.size() - 1) * tickSpacing;

        // Exact seconds match; if no tick matches, selectedIndex keeps its previous value. The
        // listener is not notified here.
        for (int i = 0; i < ticks.size(); i++) {
            if (ticks.get(i).getSeconds() == span.getSeconds()) {
                selectedIndex = i;
                break;
            }
        }
        scrollOffset = (centerIndex - selectedIndex) / indexStep * tickSpacing;
        invalidate();
        setVisibility(View.VISIBLE);
    }

    public void setTickLayout(int tickSpacing, int longTickLength, int mediumTickLength, int shortTickLength, int labelOffset, int labelSize) {
        this.tickSpacing = tickSpacing;
        this.longTickLength = longTickLength;
        this.mediumTickLength = mediumTickLength;
        this.shortTickLength = shortTickLength;
        this.labelOffset = labelOffset;
        this.textPaint.setTextSize(labelSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int halfWidth = viewWidth / 2;
        for (int i = 0; i < ticks.size(); i++) {
            float x = scrollOffset + halfWidth + i * tickSpacing;
            if (x < 0 || x > viewWidth) {
                continue;
            }
            TimeSpan span = ticks.get(i);
            float h = span.isActive() ? longTickLength : shortTickLength;
            // ticks fade out towards the edges of the view
            float alphaRatio = 1 - Math.abs(x - halfWidth) / halfWidth;
            // Squaring the ratio steepens the fade: with halfWidth 200, a tick at x 300 has ratio
            // 0.5 and alpha 63.
            int alpha = (int) (255 * alphaRatio * alphaRatio);
            tickPaint.setAlpha(alpha);
            canvas.drawLine(x, 0, x, h, tickPaint);
            if (span.isActive()) {
                String label;
                // The zero-seconds tick gets a symbol label; each branch sets colour, size and
                // typeface again because textPaint is shared across labels.
                if (span.getSeconds() == 0) {
                    label = "∞";
                    textPaint.setColor(0x7487FF);
                    textPaint.setTextSize(highlightTextSize);
                    textPaint.setTypeface(FontManager.getInstance().getSymbolTypeface(getContext()));
                } else {
                    label = span.getClockText();
                    textPaint.setTypeface(FontManager.getInstance().getDefaultTypeface());
                    textPaint.setColor(0x808080);
                    textPaint.setTextSize(labelTextSize);
                }
                textPaint.setAlpha(alpha);
                // The label is centred horizontally on the tick and placed below its end, raised
                // by 3 dp.
                canvas.drawText(label,
                        x - textPaint.measureText(label) / 2, h + labelOffset
                                + textBaseline - UiUtils.dpToPx(getContext(), 3),
                        textPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getX();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchX = x;
                scrollDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollDelta = lastTouchX - x;
                applyScrollDelta();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                snapToNearestTick();
                startFling();
                return false;
        }
        lastTouchX = x;
        return true;
    }

    public void setValueChangeListener(OnValueChangeListener handler) {
        this.valueChangeListener = handler;
    }
}
