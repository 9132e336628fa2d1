/*
 * Draws a horizontal BMI scale: six colored bars laid across the full width, with a pointer flag
 * and a rounded label box underneath that names the category of the current value. onMeasure
 * drives the layout: it reads the width, computeLayout derives bar height, gaps and per-bar x
 * bounds, then initPaints builds the paints and stacks text line heights into the view height and
 * top offset. onDraw resets the shared currentY cursor to that offset and draws the bars, then the
 * popup, each moving currentY downward. setBMIValue stores the value and its segment index and
 * only asks for a redraw.
 */
package com.zj.ui.resultpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import cd.CountdownTimer;

import java.math.BigDecimal;

import yc.BmiStrings;

public class BMIViewNewStyle extends View {

    // BMI type definitions
    private final int veryLowIndex = 0; // Very underweight
    private final int lowIndex = 1; // Underweight
    private final int normalIndex = 2; // Healthy weight
    private final int highIndex = 3; // Overweight
    private final int obeseIndex = 4; // Obese
    private final int severeIndex = 5; // Severely obese

    // Variables
    private int selectedIndex = 0;
    /**
     * Vertical draw cursor shared by drawBars and drawPopup; onDraw resets it to baseOffsetY on
     * every pass.
     */
    private float currentY = 0;
    private float viewHeight;
    private int viewWidth;
    private float barHeight;
    private float barGap;
    /**
     * Width fraction of each of the five gaps between bars.
     */
    private float blankPercent = 0.009f;
    /**
     * Bar height relative to 425: the bar is viewWidth * rectHeightPx / 425 tall, so the default
     * 56 on a 1000px width gives about 131.8px.
     */
    private float rectHeightPx = 56;
    /**
     * Six start/end x pairs, one per segment: bar i spans barBounds[2*i] to barBounds[2*i+1].
     */
    private float[] barBounds = new float[12];
    private float rulerOffsetHeight;
    private float rulerWidth; // ruler width
    private float xCoordinateSize; // X-axis text size
    private float rulerValueTextSize; // Ruler value text size
    private float stateTextSize; // Ruler status text size

    private float baseOffsetY;
    private float unitTextSize; // unit text size
    private float bmiValue = 0; // bmi value
    private float density;

    private String unitTextColor = ""; // unit text color
    private String xCoordinateColor = ""; // X-axis text color
    private String rulerColor = "";
    private String viewBackGroundColor = "";
    /**
     * Stays 0 until setPopColor is called; as an ARGB int, 0 is fully transparent, so the flag and
     * box draw invisibly.
     */
    private int popColor;
    private String bmiDisplay = "0"; // bmi value
    private String bmiTitle = "BMI(kg/m2)"; // BMI unit label
    private String veryUnderweightText = "Very severely underweight";
    private String[] categoryLabels = {"Severely underweight", "Underweight",
            "healthy weight", "Overweight", "Moderately obese",
            "Severely obese"};
    private String severeObeseText = "Very severely obese";

    // Segment boundaries
    private final float[] bmiThresholds = {
            15f, 16f, 18.5f, 25f, 30f, 35f, 40f};

    private final String[] thresholdLabels = {
            "15", "16", "18.5", "25", "30", "35", "40"};

    private int[] segmentColors;

    private Paint unitTextPaint;
    private Paint xCoordinatePaint;
    private Paint stateTextPaint;
    private Paint rulerPaint;

    public BMIViewNewStyle(Context context) {
        super(context);
        loadResources(context);
    }

    /*
    Load resources
     */
    private void loadResources(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        bmiTitle = context.getString(BmiStrings.bmi_unit);
        veryUnderweightText = context.getString(BmiStrings.very_severely_underweight);
        categoryLabels[0] = context.getString(BmiStrings.severely_underweight);
        categoryLabels[1] = context.getString(BmiStrings.underweight);
        categoryLabels[2] = context.getString(BmiStrings.healthy_weight);
        categoryLabels[3] = context.getString(BmiStrings.overweight);
        categoryLabels[4] = context.getString(BmiStrings.moderately_obese);
        categoryLabels[5] = context.getString(BmiStrings.severely_obese);
        severeObeseText = context.getString(BmiStrings.very_severely_obese);

        // Colors come from outside; drawBars draws one bar per entry and reads the bounds pair at
        // 2*i.
        segmentColors = CountdownTimer.getSegmentColors();
    }

    /*
    Initialize paints
     */
    private void initPaints() {
        // Cleared so that currentY ends as zero unless the ruler text block is taller than the
        // unit text line.
        currentY = 0;
        // Unit text
        unitTextPaint = new Paint();
        unitTextPaint.setAntiAlias(true);
        unitTextPaint.setColor(Color.parseColor(getUnitTextColor()));
        unitTextPaint.setTextSize(getUnitTextSize());

        // X-axis labels
        xCoordinatePaint = new Paint();
        xCoordinatePaint.setAntiAlias(true);
        xCoordinatePaint.setColor(Color.parseColor(getxCoordinateColor()));
        xCoordinatePaint.setTypeface(Typeface.DEFAULT_BOLD);
        xCoordinatePaint.setTextSize(getxCoordinateSize());

        // State text (e.g., "Overweight")
        stateTextPaint = new Paint();
        stateTextPaint.setAntiAlias(true);
        stateTextPaint.setTextSize(getStateTextSize());

        // Ruler paint
        rulerPaint = new Paint();
        rulerPaint.setAntiAlias(true);
        rulerPaint.setTypeface(Typeface.DEFAULT_BOLD); // 粗体
        rulerPaint.setColor(Color.parseColor(getRulerColor()));
        rulerPaint.setTextSize(getRulerValueTextSize()); // 尺子下面的文字大小

        // 条-刻度-坐标
        viewHeight = unitTextPaint.getFontSpacing() - unitTextPaint.descent();
        float offsetY1 = viewHeight + unitTextPaint.descent();
        viewHeight += unitTextPaint.descent() + barHeight;
        viewHeight += xCoordinatePaint.getFontSpacing();
        viewHeight += xCoordinatePaint.descent() + stateTextPaint.getFontSpacing() + stateTextPaint.descent();
        // Ruler block height: the offset plus one ruler font spacing, since the descent terms
        // cancel.
        float offsetY = getRulerOffsetHeight() + rulerPaint.descent() + rulerPaint.getFontSpacing() - rulerPaint.descent();

        // When the ruler block is taller than the unit text line, the difference is added to the
        // height and becomes the top offset where the bars start.
        if (offsetY > offsetY1) {
            viewHeight += offsetY - offsetY1;
            currentY = offsetY - offsetY1;
        }
        baseOffsetY = currentY;
    }

    /*
    Compute layout
     */
    private void computeLayout() {
        // Must run before initPaints, which adds barHeight into viewHeight.
        float scale = rectHeightPx / 425f;
        float currentBlank = getBlankPercent();
        // The six ratios are 2, 3, 7, 5, 5 and 5 parts of 27 and sum to about 1.
        float[] segmentRatios = {0.074074075f, 0.11111111f, 0.25925925f, 0.18518518f, 0.18518518f, 0.18518518f};

        // Share of the width left for the six segments after the five gaps
        for (int i = 0; i < segmentRatios.length; i++) {
            // With the default 0.009 each ratio is scaled by 0.955, leaving 4.5% of the width for
            // five gaps of 0.9%; on 1000px the first bar is about 70.7px wide and each gap is 9px.
            segmentRatios[i] = segmentRatios[i] * (1 - currentBlank * 5);
        }

        float[] segmentWidth = new float[segmentRatios.length];
        for (int i = 0; i < segmentRatios.length; i++) {
            segmentWidth[i] = segmentRatios[i] * viewWidth;
        }

        barHeight = viewWidth * scale;
        barGap = viewWidth * currentBlank;

        float currentX = 0;
        for (int i = 0; i < segmentRatios.length; i++) {
            barBounds[2 * i] = currentX;
            barBounds[2 * i + 1] = currentX + segmentWidth[i];
            currentX += segmentWidth[i] + barGap;
        }
    }

    // Pop related
    private float getPopHeight() {
        // All popup geometry derives from barHeight and viewHeight, so it is only valid after
        // onMeasure has run.
        return barHeight * 1.3f;
    }

    private float getPopWidth() {
        String text = categoryLabels[selectedIndex];
        // Label width plus 2.5 radii of padding, measured with rulerPaint, so it follows the
        // selected label and the ruler text size.
        return getPopRadiu() * 2.5f + rulerPaint.measureText(text);
    }

    private float getPopRadiu() {
        return getPopHeight() / 2;
    }

    private float getPopOffset() {
        return getPopFlagHeight() / 2;
    }

    private float getPopFlagHeight() {
        // One seventh of the height that lies below the bars.
        return (viewHeight - barHeight) / 7.0f;
    }

    private float getPopFlagWidth() {
        return getPopFlagHeight() * 1.5f;
    }

    public float getBMIValue() {
        return bmiValue;
    }

    public float getBlankPercent() {
        return blankPercent;
    }

    public int getPopColor() {
        return popColor;
    }

    public String getRulerColor() {
        // Null or empty picks the default; any other string must be parseable by Color.parseColor,
        // which throws IllegalArgumentException otherwise.
        if (rulerColor == null || rulerColor.equals("")) rulerColor = "#ffffff";
        return rulerColor;
    }

    public float getRulerOffsetHeight() {
        // Zero means unset, so each size getter fills in a density-scaled default on its first
        // call; setting zero later restores the default.
        if (rulerOffsetHeight == 0) rulerOffsetHeight = 2 * density;
        return rulerOffsetHeight;
    }

    public float getRulerValueTextSize() {
        if (rulerValueTextSize == 0) rulerValueTextSize = 16;
        // Unlike the other size getters, the stored value is multiplied by density on each call,
        // so setRulerValueTextSize takes density-independent units while the other size setters
        // take pixels.
        return rulerValueTextSize * density;
    }

    public float getRulerWidth() {
        if (rulerWidth == 0) rulerWidth = 4 * density;
        return rulerWidth;
    }

    public float getStateTextSize() {
        if (stateTextSize == 0) stateTextSize = 14 * density;
        return stateTextSize;
    }

    public String getUnitTextColor() {
        if (unitTextColor == null || unitTextColor.equals("")) unitTextColor = "#796145";
        return unitTextColor;
    }

    public float getUnitTextSize() {
        if (unitTextSize == 0) unitTextSize = 16 * density;
        return unitTextSize;
    }

    public String getViewBackGroundColor() {
        if (viewBackGroundColor == null || viewBackGroundColor.equals("")) viewBackGroundColor = "#FFFFFF";
        return viewBackGroundColor;
    }

    public String getxCoordinateColor() {
        if (xCoordinateColor == null || xCoordinateColor.equals("")) xCoordinateColor = "#3B3B3B";
        return xCoordinateColor;
    }

    public float getxCoordinateSize() {
        if (xCoordinateSize == 0) xCoordinateSize = 9 * density;
        return xCoordinateSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(getViewBackGroundColor()));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // Reset because drawBars and drawPopup move the cursor down; without it each redraw would
        // start lower.
        currentY = baseOffsetY;

        // Draw segment bars
        drawBars(canvas);

        // Draw popup
        drawPopup(canvas);

    }

    private void drawBars(Canvas canvas) {

        // Draw bars
        for (int i = 0; i < segmentColors.length; i++) {
            Paint barPaint = new Paint();
            barPaint.setColor(segmentColors[i]);
            canvas.drawRect(barBounds[2 * i], currentY, barBounds[2 * i + 1], currentY + barHeight, barPaint);
        }
        // Leaves the cursor at the bars' bottom edge, where the popup flag starts.
        currentY += barHeight;
    }

    private void drawPopup(Canvas canvas) {
        // Compute X position
        float popX;
        // Below 15 the pointer pins to the left edge, and above 40 to the right edge.
        if (bmiValue < bmiThresholds[0]) {
            popX = 0;
        } else if (bmiValue > bmiThresholds[bmiThresholds.length - 1]) {
            popX = viewWidth;
        } else {
            // Segment i spans thresholds i and i+1, for example 16 to 18.5 for segment 1.
            float startThreshold = bmiThresholds[selectedIndex];
            float endThreshold = bmiThresholds[selectedIndex + 1];

            float startX = barBounds[2 * selectedIndex];
            float endX = barBounds[2 * selectedIndex + 1];

            // Linear interpolation within the selected bar: BMI 22 lies 3.5/6.5, about 0.54, of
            // the way through the 18.5 to 25 bar, which on 1000px with default gaps spans about
            // 194.9 to 442.4, giving popX of about 328.2.
            popX = (bmiValue - startThreshold) / (endThreshold - startThreshold) * (endX - startX) + startX;
        }

        // Compute pop location
        String text = categoryLabels[selectedIndex];
        float textWidth = rulerPaint.measureText(text);
        float startX = 0;

        // Near the left edge the box starts at 0, near the right edge it is right-aligned to the
        // view width, and otherwise it is centered on popX; the two edge cases also keep popX at
        // least one corner radius inside that edge.
        if (popX - getPopWidth() / 2 < 0) {
            if (popX - getPopRadiu() < 0) {
                popX = getPopRadiu();
            }
        } else if (popX + getPopWidth() / 2 - viewWidth > 0) {
            if (popX + getPopRadiu() > viewWidth) {
                popX = viewWidth - getPopRadiu();
            }
            startX = viewWidth - getPopWidth();
        } else {
            startX = popX - getPopWidth() / 2;
        }

        // Draw pop background
        rulerPaint.setColor(getPopColor());

        // Handle popX boundaries
        if (popX + getPopFlagWidth() / 2 + getPopRadiu() > viewWidth) {
            popX = viewWidth - getPopRadiu() - getPopFlagWidth() / 2;
        }
        if (popX + getPopFlagWidth() / 2 < getPopRadiu()) {
            popX = getPopRadiu() + getPopFlagWidth() / 2;
        }

        // Draw triangle flag shape
        Path path = new Path();
        // Triangle with its tip half a flag height below the bars, pointing up at popX.
        path.moveTo(popX, currentY + getPopOffset());
        path.lineTo(popX + getPopFlagWidth() / 2, currentY + getPopOffset() + getPopFlagHeight());
        path.lineTo(popX - getPopFlagWidth() / 2, currentY + getPopOffset() + getPopFlagHeight());
        path.lineTo(popX, currentY + getPopOffset());
        canvas.drawPath(path, rulerPaint);

        // Draw rounded rect
        RectF rect = new RectF(startX, currentY + getPopOffset() + getPopFlagHeight() - getPopFlagHeight() / 6,
                startX + getPopWidth(), currentY + getPopOffset() + getPopHeight() + getPopFlagHeight() - getPopFlagHeight() / 6);
        canvas.drawRoundRect(rect, getPopRadiu(), getPopRadiu(), rulerPaint);

        // Draw text
        rulerPaint.setColor(Color.parseColor(getRulerColor()));
        // Moves the cursor to the text baseline by taking half the spare height between the box
        // and the font spacing, and the descent, off the box bottom, so the label sits roughly
        // centered vertically.
        currentY += getPopOffset() + getPopHeight() + getPopFlagHeight() - (getPopHeight() - rulerPaint.getFontSpacing()) / 2 - rulerPaint.descent();
        canvas.drawText(text, startX + (getPopWidth() - textWidth) / 2, currentY, rulerPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Falls back to getWidth when measurement reports zero.
        viewWidth = getMeasuredWidth();
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }

        // Compute layout
        computeLayout();

        // Initialize paints
        initPaints();

        // The int cast truncates the float height, so 1 is added to keep the measured height from
        // falling below it.
        setMeasuredDimension(viewWidth, (int) viewHeight + 1);
    }

    /**
     * Set BMI value and update UI
     *
     * @param bmi BMI value
     */
    public void setBMIValue(double bmi) {
        // new BigDecimal(double) takes the exact binary value before rounding to two places half
        // up; NaN or infinity makes the constructor throw NumberFormatException.
        BigDecimal bmi2 = new BigDecimal(bmi);
        BigDecimal bmiValue1 = bmi2.setScale(2, BigDecimal.ROUND_HALF_UP);
        this.bmiValue = bmiValue1.floatValue();
        bmiDisplay = bmiValue1.toPlainString();

        // The index comes from the unrounded input: below 16 gives 0, 16 up to 18.5 gives 1, and
        // 35 or more gives 5; thresholds 15 and 40 only clamp the pointer.
        if (bmi < bmiThresholds[1]) {
            selectedIndex = 0;
        } else if (bmi < bmiThresholds[2]) {
            selectedIndex = 1;
        } else if (bmi < bmiThresholds[3]) {
            selectedIndex = 2;
        } else if (bmi < bmiThresholds[4]) {
            selectedIndex = 3;
        } else if (bmi < bmiThresholds[5]) {
            selectedIndex = 4;
        } else {
            selectedIndex = 5;
        }
        // Requests a redraw only, without remeasuring; postInvalidate may be called off the UI
        // thread.
        postInvalidate();
    }

    /**
     * Like most setters here, this only stores the value: computeLayout or initPaints read such
     * values at the next onMeasure, while the pop and background colors are read during each draw.
     */
    public void setBlankPercent(float blankPercent) {
        this.blankPercent = blankPercent;
    }

    public void setPopColor(int popColor) {
        this.popColor = popColor;
    }

    public void setRectHeightPx(float rectHeightPx) {
        this.rectHeightPx = rectHeightPx;
    }

    public void setRulerColor(String rulerColor) {
        this.rulerColor = rulerColor;
    }

    public void setRulerOffsetHeight(float rulerOffsetHeight) {
        this.rulerOffsetHeight = rulerOffsetHeight;
    }

    public void setRulerValueTextSize(float rulerValueTextSize) {
        this.rulerValueTextSize = rulerValueTextSize;
    }

    public void setRulerWidth(float rulerWidth) {
        this.rulerWidth = rulerWidth;
    }

    public void setStateTextSize(float stateTextSize) {
        this.stateTextSize = stateTextSize;
    }

    public void setUnitTextColor(String unitTextColor) {
        this.unitTextColor = unitTextColor;
    }

    public void setUnitTextSize(float unitTextSize) {
        this.unitTextSize = unitTextSize;
    }

    public void setViewBackGroundColor(String viewBackGroundColor) {
        this.viewBackGroundColor = viewBackGroundColor;
    }

    public void setxCoordinateColor(String xCoordinateColor) {
        this.xCoordinateColor = xCoordinateColor;
    }

    public void setxCoordinateSize(float xCoordinateSize) {
        this.xCoordinateSize = xCoordinateSize;
    }
}
