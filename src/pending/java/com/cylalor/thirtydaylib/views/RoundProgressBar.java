/*
 * Draws circular progress. A background ring comes first. Progress is shown as a stroked arc
 * (style 0) or a filled wedge (style 1), both starting at 12 o'clock and sweeping clockwise, and
 * the percentage is written in the middle. Colours, sizes, max, text visibility and style come
 * from XML attributes with defaults. setProgress checks and clamps its value, then asks for a
 * redraw; the other setters only store values, which appear at the next draw.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import res.StyleIds;

public class RoundProgressBar extends View {
    /**
     * A single Paint is reused for every part, so each part resets colour, style and stroke before
     * it draws.
     */
    private Paint paint = new Paint();
    private int cricleColor;
    private int cricleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textVisible;
    /**
     * 0 means ring arc, 1 means filled wedge; any other value draws only the ring and the text.
     */
    private int style;

    public RoundProgressBar (Context context) {
        this(context, null);
    }

    public RoundProgressBar (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleIds.RoundProgressBar);
        // The defaults are opaque ARGB colours: red for the ring, green for progress and text.
        cricleColor = typedArray.getColor(StyleIds.CricleColor, 0xFFFF0000);
        cricleProgressColor = typedArray.getColor(StyleIds.CricleProgressColor, 0xFF00FF00);
        textColor = typedArray.getColor(StyleIds.TextColor, 0xFF00FF00);
        // getDimension returns these fallbacks as raw pixels, so 15 and 5 are not scaled by
        // density.
        textSize = typedArray.getDimension(StyleIds.TextSize, 15);
        roundWidth = typedArray.getDimension(StyleIds.RoundWidth, 5);
        max = typedArray.getInteger(StyleIds.Max, 100);
        textVisible = typedArray.getBoolean(StyleIds.TextIsVisible, true);
        style = typedArray.getInt(StyleIds.Style, 0);
        // The TypedArray must be recycled once all attributes are read.
        typedArray.recycle();
    }

    public int getCricleColor () {
        return cricleColor;
    }

    public int getCricleProgressColor () {
        return cricleProgressColor;
    }

    /**
     * Synchronized along with the progress setters; setProgress redraws with postInvalidate, which
     * works from any thread.
     */
    public synchronized int getMax () {
        return max;
    }

    public synchronized int getProgress () {
        return progress;
    }

    public float getRoundWidth () {
        return roundWidth;
    }

    public int getTextColor () {
        return textColor;
    }

    public float getTextSize () {
        return textSize;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        // centre serves as both the x and the y of the circle and is taken from the width alone.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Example: width 200 and roundWidth 10 give centre 100 and radius 95, so the stroke's
        // outer edge lies exactly at the view bounds.
        int radius = (int)(centre - roundWidth / 2); // 圆环的半径

        // 画出圆环
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);

        // The full ring is drawn in the base colour first so the progress arc paints over it.
        canvas.drawCircle(centre, centre, radius, paint);
        paint.setColor(cricleProgressColor);
        RectF oval = null;

        switch (style) {
            case 0:
                // The arc's bounds use the ring's own radius, so the arc lies exactly on the ring.
                oval = new RectF(centre - radius, centre - radius, centre
                        + radius, centre + radius);
                paint.setStrokeWidth(roundWidth);
                paint.setStyle(Paint.Style.STROKE);
                // Integer arithmetic, so the sweep is truncated, e.g. progress 1 of 3 gives 120
                // degrees; a max of 0 gives a zero sweep.
                canvas.drawArc(oval, -90, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据
                // 进度画圆弧
                break;
            case 1:
                // This oval spans the whole width, for example 0 to 200, so the wedge covers the
                // ring as well.
                oval = new RectF(centre - centre, centre - centre, centre + centre, centre + centre);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(roundWidth);
                // With useCenter true, drawArc fills a pie wedge; nothing is drawn when progress
                // or max is zero.
                if (progress != 0 && max != 0) canvas.drawArc(oval, -90, 360 * progress / max, true, paint); // 根据
                // 进度画圆弧
                break;
            default:
                break;
        }

        // 画出进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paint.setTypeface(font); // 设置字体
        paint.setStyle(Paint.Style.FILL);
        // Example: progress 1 of 3 gives 33. With max 0 and progress 0, 0/0 is NaN, which casts to
        // 0, so the text reads "0%".
        int percent = (int)(((float)progress / (float)max) * 100);// 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        // The text is measured even when textVisible is false.
        float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        if (textVisible) {
            // Moving the baseline down by 2/5 of the text size (6 px for size 15) places the
            // glyphs roughly at the vertical centre.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize * 2 / 5, paint); // 画出进度百分比
        }


    }

    /**
     * The colour, width and text size setters do not invalidate; their values show on the next
     * draw.
     */
    public void setCricleColor (int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor (int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * Accepts 0, in which case onDraw draws no progress arc.
     */
    public synchronized void setMax (int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Negative values throw; values above max are clamped, for example max 100 and progress 150
     * store 100.
     */
    public synchronized void setProgress (int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate lets this be called from a non-UI thread.
            postInvalidate();
        }

    }

    public void setRoundWidth (float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor (int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize (float textSize) {
        this.textSize = textSize;
    }

}
