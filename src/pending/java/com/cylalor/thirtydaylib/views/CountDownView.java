/*
 * Draws a countdown ring that empties counter-clockwise from the top at the rate set by setSpeed.
 * The number in the middle is pulled from a CountProvider on every draw. Time is measured from
 * construction. Each onDraw paints the arc for the angle computed on the previous draw and then
 * recomputes it. This class never calls invalidate, so the ring advances only when the view is
 * redrawn from outside.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import res.ColorIds;

/**
 * Ring countdown drawn around a centred number. The constructor sets the paint, a square of a
 * little under a third of the screen width, the ring inside it and the start time.
 */
public class CountDownView extends View {

    private Paint paint = null;

    private int size;

    private int ringColor;  // 圆环的颜色

    private int textColorRes = ColorIds.countdownText;

    private long startTime;

    private RectF rect;

    private String text = "";

    private int lastCount = Integer.MAX_VALUE;

    private float strokeWidth;

    private int count = 0;

    private float sweepAngle;

    /**
     * Degrees per millisecond. It stays 0 until setSpeed is called, which keeps the ring still.
     */
    private float speed;

    public boolean animating = true;

    public interface CountProvider {
        public int getCount();
    }

    private CountProvider countListener;

    public CountDownView(Context context) {
        super(context);
        paint = new Paint();
        strokeWidth = getResources().getDisplayMetrics().density;
        size = (int) (getResources().getDisplayMetrics().widthPixels / 3.5f);
        // Inset by half the ring's stroke (strokeWidth * 4) so the ring stays inside the view.
        rect = new RectF(strokeWidth * 2, strokeWidth * 2, size - strokeWidth * 2, size - strokeWidth * 2);
        ringColor = getResources().getColor(ColorIds.countdownProgress);
        startTime = System.currentTimeMillis();
    }

    private void updateSweepAngle(){

        if (!animating)
            return;

        // Negative, so the arc runs counter-clockwise. Example: after setSpeed(30), speed is
        // 0.012, and after 15000 ms the angle is -180.
        sweepAngle = -(System.currentTimeMillis() - startTime) * speed;
    }

    public void setTextColor(int textColorRes){
        this.textColorRes = textColorRes;
    }

    public int getTextColor(){
        return textColorRes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(strokeWidth * 4);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);

        //画外圆弧
        canvas.drawArc(rect, 270f, sweepAngle + 1f, false, paint);

        paint.setStrokeWidth(0f);
        //计数
        if (countListener != null) {
            // Polled on every draw. Without a provider, the text keeps its last value.
            int gotCount = countListener.getCount();
            count = gotCount;
            text = String.valueOf(gotCount);
        }
        paint.setTextSize(strokeWidth * 50);//设置字体大小
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(getTextColor())); // 字体颜色
        paint.setStyle(Paint.Style.FILL);
        paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Offsetting the baseline by minus the average of top and bottom centres the glyphs
        // vertically. Example: top -40 and bottom 10 put the baseline 15 px below the view's
        // centre.
        canvas.drawText(text, size / 2.0f, (size / 2.0f) - (fontMetrics.top + fontMetrics.bottom) / 2.0f, paint);

      updateSweepAngle();
      lastCount = count;

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always takes the square size, e.g. 308 px on a 1080
        // px wide screen.
        setMeasuredDimension(size, size);
    }

    public void setCountChangeListener(CountProvider countListener) {
        this.countListener = countListener;
    }

    public void setSpeed(int seconds){
        // One full turn of 360 degrees takes the given number of seconds. startTime is not reset
        // here, so elapsed time still counts from construction.
        speed = 360f / (seconds * 1000);
    }
}
