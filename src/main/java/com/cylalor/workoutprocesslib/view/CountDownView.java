/*
 * Draws a square countdown ring with a number in its middle and animates it from a timer. start
 * builds a timer whose tick callback sets elapsedMs and countText and calls invalidate. onDraw
 * then picks a draw method by direction, and that method draws a background track, a progress arc
 * swept by angle, optional dots and the text. It ends by calling updateAngle, which turns
 * elapsedMs into the angle for the next frame. setSpeed must run before start, since the timer
 * length and degreesPerSecond both come from speed.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import res.ColorIds;
import v.FontLoader;

public class CountDownView extends View {
    private Paint paint = null;
    /**
     * Side of the square view in pixels; on a 1080-pixel-wide screen this starts at 308 (1080 /
     * 3.5, truncated).
     */
    private int size = (int) (getResources().getDisplayMetrics().widthPixels / 3.5f);
    private String countText = "";
    private int progressColor = getResources().getColor(ColorIds.countdownProgress);
    private int bgColor = getResources().getColor(ColorIds.countdownBg);
    private boolean showText = true;
    private boolean showUnit = false;
    private boolean showDot = true;
    private float progressLineWidth; // 外圆环宽度
    /**
     * 1 selects drawClockwise in onDraw; any other value, including this default, selects
     * drawCounterClockwise.
     */
    private int direction = 0;

    public CountDownView(Context context) {
        super(context);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private float padding;
    private float textSizeCurrent;
    private int textColor = getResources().getColor(ColorIds.countdownText);
    private float baseStroke;
    private float dotInset;
    private Typeface textTypeface;
    private float configuredTextSize;
    private int fontId;
    /**
     * Turns fixed dp amounts into pixels with the screen density: base stroke 1, dot inset 5 and
     * padding 4, so a density of 3 gives 3, 15 and 12 pixels.
     */
    private void init(Context context) {
        float game = context.getResources().getDisplayMetrics().density;
        this.baseStroke = game;
        this.dotInset = game * 5;
        this.padding = game * 4;
        this.paint = new Paint();
        this.gradientMatrix = new Matrix();
        this.rotateMatrix = new Matrix();
        this.paint.setAntiAlias(true);
    }

    private Matrix gradientMatrix;
    private Matrix rotateMatrix;
    private CountdownEndListener endListener;
    /**
     * Milliseconds measured against a full run of speed seconds; after a start with an offset it
     * begins above zero.
     */
    private long elapsedMs;
    private int speed;
    /**
     * Multiplied by elapsedMs in updateAngle, so it is degrees per millisecond: 360 over (speed *
     * 1000 - 1).
     */
    private float degreesPerSecond;
    public boolean autoUpdate = true;
    /**
     * Holds the negated progress in degrees, written by updateAngle; -360 is a full ring.
     */
    private float angle;
    private CountChangeListener countListener;

    private int useGradient;
    private SweepGradient sweepShader;
    /**
     * 进度方向为1时的圆环绘制
     */
    private void drawClockwise(Canvas canvas) {
        // A width of 0 counts as unset, so the first draw uses two base strokes instead.
        if (this.progressLineWidth == 0.0f) {
            this.progressLineWidth = this.baseStroke * 2.0f;
        }
        this.paint.setStrokeWidth(this.progressLineWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.bgColor);
        float padding = this.padding;
        float size = this.size;
        RectF rectF = new RectF(1.2f * padding, 1.2f * padding, size - (padding * 1.2f), size - (padding * 1.2f));
        float angle = this.angle;
        // Track for the part not yet covered: it starts at angle - 90 and sweeps -angle - 356 with
        // the dot shown, so angle -90 gives a start of -180 and a sweep of -266.
        canvas.drawArc(rectF, angle - 90.0f, -angle - (this.showDot ? 356.0f : 360.0f), false, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        int center = this.size / 2;
        // Fixed small dot at a constant angle in radians on a circle of radius center - dotInset;
        // x adds sin and y subtracts cos, so angle zero is the top of the ring.
        canvas.drawCircle((float) (center + ((center - this.dotInset) * Math.sin(0.06981317007977318d))), (float) (center - ((center - this.dotInset) * Math.cos(0.06981317007977318d))), this.baseStroke * 1.0f, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        // The gradient case moves the shader to the view centre and turns it 270 degrees before it
        // goes on the paint; otherwise the plain progress colour is used.
        if (this.useGradient != 0) {
            Matrix matrix = this.gradientMatrix;
            int i = this.size;
            matrix.setTranslate(i / 2, i / 2);
            this.rotateMatrix.setRotate(270.0f, 0.0f, 0.0f);
            Matrix matrix2 = this.gradientMatrix;
            matrix2.setConcat(matrix2, this.rotateMatrix);
            this.sweepShader.setLocalMatrix(this.gradientMatrix);
            this.paint.setShader(this.sweepShader);
        } else {
            this.paint.setColor(this.progressColor);
        }
        float padding2 = this.padding;
        float size2 = this.size;
        RectF rectF2 = new RectF(padding2 * 1.2f, padding2 * 1.2f, size2 - (padding2 * 1.2f), size2 - (1.2f * padding2));
        // With the dot shown the arc starts a few degrees earlier and sweeps one degree further,
        // so angle -90 runs from 266 with a sweep of -89.
        float startAngle = this.showDot ? 266.0f : 270.0f;
        float sweepAngle = this.showDot ? this.angle + 1.0f : this.angle;
        canvas.drawArc(rectF2, startAngle, sweepAngle, false, this.paint);
        this.paint.setShader(null);
        if (this.showDot) {
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) (center + ((center - this.dotInset) * Math.sin(6.213372137099814d))), (float) (center - ((center - this.dotInset) * Math.cos(6.213372137099814d))), this.baseStroke * 1.0f, this.paint);
            this.paint.setStrokeWidth(0.0f);
            // Head dot of radius padding that follows angle; with angle -90, sin is -1 and cos is
            // 0, so it sits at (center - r, center) on the left, where r is center - dotInset.
            canvas.drawCircle((float) (center + ((center - this.dotInset) * Math.sin((this.angle * Math.PI) / 180.0d))), (float) (center - ((center - this.dotInset) * Math.cos((this.angle * Math.PI) / 180.0d))), this.padding, this.paint);
        }
        if (this.showText) {
            this.paint.setStrokeWidth(0.0f);
            this.paint.setStyle(Paint.Style.FILL);
            CountChangeListener countChangeListener = this.countListener;
            if (countChangeListener != null) {
                // A count listener replaces the timer's text on every draw.
                this.countText = String.valueOf(countChangeListener.getCount());
            }
            this.paint.setColor(this.textColor);
            if (this.textTypeface != null) {
                this.paint.setTypeface(this.textTypeface);
            }
            // Without setTextSize, up to two characters get half the view and longer text two
            // fifths; with it, the set size or two thirds of it. For size 300, "10" gets 150 and
            // "100" gets 120.
            this.textSizeCurrent = this.configuredTextSize == 0.0f ? this.countText.trim().length() < 3 ? this.size / 2.0f : (this.size / 5.0f) * 2.0f : this.countText.trim().length() < 3 ? this.configuredTextSize : (this.configuredTextSize / 3.0f) * 2.0f;
            this.paint.setTextSize(this.textSizeCurrent);
            this.paint.setTextAlign(Paint.Align.CENTER);
            // Width taken at the full text size so the unit mark below can follow the number.
            float textCenter = this.paint.measureText(this.countText);
            Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            if (this.fontId != 0) {
                Typeface typeface = FontLoader.getFont(getContext(), this.fontId);
                this.paint.setTypeface(typeface);
                this.paint.setFakeBoldText(true);
            }
            // Subtracting half of bottom + top from the centre centres the glyph box vertically;
            // top is negative, so the baseline lies below the centre.
            canvas.drawText(this.countText, this.size / 2.0f, (this.size / 2.0f) - ((fontMetrics.bottom + fontMetrics.top) / 2.0f), this.paint);
            if (this.showUnit) {
                this.paint.setTextSize(this.paint.getTextSize() * 0.7f);
                float half = this.size / 2.0f;
                // Unit mark at 70% size, centred half the number's width right of centre, on the
                // centre line.
                canvas.drawText("\"", half + (textCenter / 2.0f), half, this.paint);
            }
        }
        // The angle is updated after drawing, so each frame shows the angle computed at the end of
        // the one before.
        updateAngle();
    }

    /**
     * 默认进度方向的圆环绘制
     */
    private void drawCounterClockwise(Canvas canvas) {
        float sweepAngle;
        if (this.progressLineWidth == 0.0f) {
            this.progressLineWidth = this.baseStroke * 2.0f;
        }
        this.paint.setStrokeWidth(this.progressLineWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.bgColor);
        float padding = this.padding;
        float size = this.size;
        // Track for the whole circle at once, from -86 degrees sweeping 352 (360 without the dot);
        // the progress arc is drawn over it.
        canvas.drawArc(new RectF(1.2f * padding, padding * 1.2f, size - (padding * 1.2f), size - (1.2f * padding)), -86.0f, this.showDot ? 352.0f : 360.0f, false, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        int center = this.size / 2;
        canvas.drawCircle((float) (center + ((center - this.dotInset) * Math.sin(-0.06981317007977318d))), (float) (center - ((center - this.dotInset) * Math.cos(-0.06981317007977318d))), this.baseStroke * 1.0f, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        if (this.useGradient != 0) {
            Matrix matrix = this.gradientMatrix;
            int i = this.size;
            matrix.setTranslate(i / 2, i / 2);
            this.rotateMatrix.setRotate(270.0f, 0.0f, 0.0f);
            Matrix matrix2 = this.gradientMatrix;
            matrix2.setConcat(matrix2, this.rotateMatrix);
            this.sweepShader.setLocalMatrix(this.gradientMatrix);
            this.paint.setShader(this.sweepShader);
        } else {
            this.paint.setColor(this.progressColor);
        }
        float padding2 = this.padding;
        float size2 = this.size;
        RectF rectF = new RectF(padding2 * 1.2f, padding2 * 1.2f, size2 - (1.2f * padding2), size2 - (padding2 * 1.2f));
        float startAngle = this.showDot ? 274.0f : 270.0f;
        if (this.showDot) {
            // -angle is positive here; with the dot the arc starts at 274 and is 9 degrees
            // shorter, so angle -90 gives a sweep of 81.
            sweepAngle = -this.angle;
            sweepAngle -= 9.0f;
        } else sweepAngle = -this.angle;
        canvas.drawArc(rectF, startAngle, sweepAngle, false, this.paint);
        this.paint.setShader(null);
        if (this.showDot) {
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) (center + ((center - this.dotInset) * Math.sin(6.3529984772593595d))), (float) (center - ((center - this.dotInset) * Math.cos(6.3529984772593595d))), this.baseStroke * 1.0f, this.paint);
            this.paint.setStrokeWidth(0.0f);
            // Head dot at 356 - angle degrees: angle 0 puts it at 356 and angle -90 at 446, the
            // same point as 86, on the right.
            canvas.drawCircle((float) (center + ((center - this.dotInset) * Math.sin(((356.0f - this.angle) * Math.PI) / 180.0d))), (float) (center - ((center - this.dotInset) * Math.cos(((356.0f - this.angle) * Math.PI) / 180.0d))), this.padding, this.paint);
        }
        if (this.showText) {
            this.paint.setStrokeWidth(0.0f);
            this.paint.setStyle(Paint.Style.FILL);
            CountChangeListener countChangeListener = this.countListener;
            if (countChangeListener != null) {
                this.countText = String.valueOf(countChangeListener.getCount());
            }
            this.paint.setColor(this.textColor);
            if (this.textTypeface != null) {
                this.paint.setTypeface(this.textTypeface);
            }
            this.textSizeCurrent = this.configuredTextSize == 0.0f ? this.countText.trim().length() < 3 ? this.size / 2.0f : (this.size / 5.0f) * 2.0f : this.countText.trim().length() < 3 ? this.configuredTextSize : (this.configuredTextSize / 3.0f) * 2.0f;
            this.paint.setTextSize(this.textSizeCurrent);
            this.paint.setTextAlign(Paint.Align.CENTER);
            float measureText = this.paint.measureText(this.countText);
            Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            if (this.fontId != 0) {
                Typeface typeface = FontLoader.getFont(getContext(), this.fontId);
                this.paint.setTypeface(typeface);
                this.paint.setFakeBoldText(true);
            }
            canvas.drawText(this.countText, this.size / 2.0f, (this.size / 2.0f) - ((fontMetrics.bottom + fontMetrics.top) / 2.0f), this.paint);
            if (this.showUnit) {
                this.paint.setTextSize(this.paint.getTextSize() * 0.7f);
                float half = this.size / 2.0f;
                canvas.drawText("\"", half + (measureText / 2.0f), half, this.paint);
            }
        }
        updateAngle();
    }

    /**
     * 停止继续更新圆环动画
     */
    public void pause() {
        // Does nothing before start; otherwise passes the pause to the current timer.
        CountdownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    /**
     * 更新圆环的角度
     */
    private void updateAngle() {
        if (!this.autoUpdate) {
            return;
        }
        // A shown count of "0" forces a full ring, whatever elapsedMs holds.
        if (this.countText.equals("0")) {
            this.angle = -360.0f;
        } else {
            // Example: speed 10 gives 360 / 9999 per millisecond, so after 5000 ms the angle is
            // about -180.
            this.angle = -(((float) this.elapsedMs) * this.degreesPerSecond);
        }
    }

    /**倒计时结束的监听*/
    public interface CountdownEndListener {
        void onFinish();
    }


    private CountdownTimer timer;
    /**开始圆环的动画，动画速度根据调用setSpeed的设置而定*/
    public void start(int offset) {
        // The earlier timer is stopped first so it stops updating the same fields.
        CountdownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.stop();
            this.timer = null;
        }
        // Length is speed seconds minus offset seconds minus 1 ms, with 20 as the second argument;
        // speed 10 and offset 3 give 6999.
        this.timer = new CountdownTimer((this.speed * 1000) - (offset * 1000) - 1, 20L);
        this.timer.setListener(new CountdownTimer.CountDownListener() {
            @Override
            public void onFinish() {
                // Setting the text to "0" makes updateAngle give a full ring before the end
                // listener runs.
                countText = "0";
                updateAngle();
                invalidate();
                if (endListener != null) {
                    endListener.onFinish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Counted from the full speed duration, so an offset start begins part way round:
                // speed 10, offset 3 and 6999 ms left give elapsedMs 3001.
                elapsedMs = (speed * 1000) - millisUntilFinished;
                // Rounds the remaining seconds up for display: 9999 ms shows "10", 999 ms shows
                // "1".
                countText = ((millisUntilFinished / 1000) + 1) + "";
                invalidate();
            }
        });
        this.timer.start();
        updateAngle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.direction == 1) {
            drawClockwise(canvas);
        } else {
            drawCounterClockwise(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and reports a size by size square.
        setMeasuredDimension(this.size, this.size);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**设置绘制的颜色*/
    public void setColor(int color) {
        this.progressColor = color;
    }

    public void setCountChangeListener(CountChangeListener countChangeListener) {
        this.countListener = countChangeListener;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public void setOnCountdownEndListener(CountdownEndListener countdownEndListener) {
        this.endListener = countdownEndListener;
    }

    public void setProgressDirection(int direction) {
        this.direction = direction;
    }

    /** 设置外圆环宽度 */
    public void setProgressLineWidth(float lineWidth) {
        this.progressLineWidth = lineWidth;
    }

    public void setShowProgressDot(boolean showDot) {
        this.showDot = showDot;
    }

    /**设置是否显示中间的文字数字*/
    public void setShowText(boolean visible) {
        this.showText = visible;
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // Speed 10 gives 360 / 9999, so the angle reaches 360 degrees at the timer's full 9999 ms.
        this.degreesPerSecond = 360.0f / ((speed * 1000) - 1);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
    }

    public void setTextSize(float textSize) {
        this.configuredTextSize = textSize;
    }

    public void setWidth(int width) {
        // Changes the side used by onMeasure and the draw methods; this setter requests neither a
        // layout nor a redraw.
        this.size = width;
    }

    /**获取当前应显示的倒计时的值*/
    public interface CountChangeListener {
        int getCount();
    }
}
