/*
 * Draws a circular progress indicator: a background ring, then the progress as an arc along the
 * ring or as a filled wedge, then an optional percentage label in the middle. Sizes and colours
 * come from styled attributes with defaults and can be changed through setters. Only setProgress
 * requests a redraw, through postInvalidate, so the other setters take effect on the next draw.
 * max and progress are read and written under the object lock, and setProgress rejects negatives
 * and clamps to max.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.resources.StyleableIds;

public class RoundProgressBar extends View {
    /**
     * One Paint is reused for the ring, the progress and the text; onDraw sets its style, width
     * and colour before each part.
     */
    private Paint paint = new Paint();

    /**
     * 圆环的颜色
     */
    private int circleColor;

    /**
     * 圆环进度的颜色
     */
    private int circleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 最外边圆环的宽度
     */
    private float roundWidth;

    /**
     * 圆环的最大进度
     */
    private int max;

    /**
     * 圆环当前的进度
     */
    private int progress;

    /**
     * 是否显示中间的进度
     */
    private boolean textVisible;

    /**
     * 进度的样式：0 空心圆弧，1 实心扇形
     */
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indices 0 to 7 of this styleable map to max, ring colour, progress colour,
        // ring width, style, text colour, text visibility and text size.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableIds.roundProgressBar);

        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(1, Color.RED);
        circleProgressColor = mTypedArray.getColor(2, Color.GREEN);
        textColor = mTypedArray.getColor(5, Color.GREEN);
        // Dimensions come back in pixels; the defaults of 15 and 5 are raw pixels, not dp.
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(0, 100);
        textVisible = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(4, 0);
        mTypedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width is used as both the x and the y of the centre, so the drawing assumes the
        // view is at least as tall as it is wide.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // The stroke is centred on the radius, so subtracting half its width keeps it inside the
        // view: width 200 and roundWidth 10 give centre 100 and radius 95, painting from 90 to
        // 100.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setColor(circleProgressColor); //设置进度的颜色
        RectF oval;
        switch (style) {
            case 0:
                // The arc shares the ring's circle and starts at -90 degrees, the top, sweeping
                // clockwise.
                oval = new RectF(centre - radius, centre - radius, centre
                        + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
                paint.setStrokeWidth(roundWidth); //设置圆环的宽度
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer math; with progress 1 and max 3 it is 120 degrees. A max
                // of 0 draws no sweep.
                canvas.drawArc(oval, -90, max > 0 ? 360 * progress / max : 0, false, paint);  //根据进度画圆弧
                break;
            case 1:
                // The wedge spans the whole square from 0 to twice the centre, covering the ring
                // as well.
                oval = new RectF(centre - centre, centre - centre,
                        centre + centre, centre + centre);  //用于定义的圆弧的形状和大小的界限
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(roundWidth); //设置圆环的宽度
                // No wedge is drawn at zero progress.
                if (progress != 0) {
                    canvas.drawArc(oval, -90, max > 0 ? 360 * progress / max : 0, true, paint);  //根据进度画圆弧
                }
                break;

        }

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); //普通字体
        paint.setTypeface(typeface);
        // Truncated, not rounded: progress 37 of max 50 gives 74, and 1 of 3 gives 33.
        int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比
        float textWidth = paint.measureText(percent + "%");  //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (textVisible) {
            // The text is centred horizontally by its measured width; adding two fifths of the
            // text size to the baseline roughly centres it vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize * 2 / 5, paint); //画出进度百分比
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is allowed here; onDraw then draws no sweep.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so with max 100 a call with 150 stores 100; the store
        // below then always runs.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

}
