/*
 * Draws a horizontal BMI scale: a unit caption, six colored bars between the thresholds 15 and 40,
 * threshold labels under the bars, a category label, and a marker with the numeric value placed on
 * the bars. onMeasure finds the width. computeLayout turns that width into bar edges and sizes,
 * then initPaints builds the paints and the total height, so computeLayout must run first because
 * the height uses barHeight. onDraw resets the shared cursorY and calls the draw steps from top to
 * bottom, and each step moves cursorY past what it drew; drawUnitText records unitBottomY, which
 * drawRuler later uses as the top of the bars. setBMIValue stores the rounded value and the
 * category index, then requests a redraw.
 */
package fat.burnning.plank.fitness.loseweight.resultpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import java.math.BigDecimal;

import fat.burnning.plank.fitness.loseweight.R;
import palette.BmiColors;

public class BMIView extends View {
    //控件宽度
    private int viewWidth = 0;
    //控件高度
    private float viewHeight = 0;
    //BMI值
    private float bmiValue = 0;
    //元素绘制初始的y坐标，根据标尺高度设置初值
    private float cursorY = 0;
    //body mass index单位的底部y坐标,用来绘制标尺
    private float unitBottomY = 0;
    //状态指示，用来控制绘制的内容
    private int stateIndex = 0;
    //状态下标
    private final int zeroIndex = 0;
    private final int oneIndex = 1;
    private final int twoIndex = 2;
    private final int threeIndex = 3;
    private final int fourIndex = 4;
    private final int fiveIndex = 5;
    //极度消瘦
    private String veryUnderweightLabel = "Very severely underweight";
    //严重消瘦，消瘦，健康，超重，中度肥胖，重度肥胖
    private String[] stateLabels = {
            "Severely underweight",
            "Underweight",
            "healthy weight",
            "Overweight",
            "Moderately obese",
            "Severely obese"
    };
    //极度肥胖
    private String veryObeseLabel = "Very severely obese";
    //BMI分割阀值
    private final float[] bmiThresholds = {
            15, 16, 18.5f, 25, 30, 35, 40};
    //横向坐标文本
    private final String[] thresholdLabels = {"15", "16", "18.5", "25", "30", "35", "40"};
    /**
     * Bar fill colors from BmiColors, one per drawn bar; drawBars and drawXCoordinates loop over
     * this length, while barBounds holds edges for six bars.
     */
    private int[] barColors;

    /**
     * Left and right x of each bar as pairs: [2i] is the left edge and [2i+1] the right edge of
     * bar i, filled by computeLayout.
     */
    private float[] barBounds = new float[12];
    /**
     * Both sizes are fractions of viewWidth set in computeLayout, so the bars scale with the view
     * width.
     */
    private float barHeight;
    private float barGap;
    //相邻柱状图之间的空隙占比
    private float blankPercent = 0.009f;

    //密度(dpi)值
    private float density;

    private Paint unitPaint;
    private Paint xCoordinatePaint;
    private Paint statePaint;
    private Paint rulerPaint;

    private String valueText = "";
    private String unitText = "BMI(kg/m2)";
    private String unitTextColor = "";
    private float unitTextSize;

    private String xCoordinateColor = "";
    private float xCoordinateSize;

    private float stateTextSize;

    private String rulerColor = "";
    private float rulerOffsetHeight;
    private float rulerValueTextSize;
    private float rulerWidth;

    private String viewBackgroundColor = "";


    public BMIView(Context context) {
        super(context);
        //获得资源
        loadResources(context);
    }

    /**
     * 画柱状条
     */
    private void drawBars(Canvas canvas) {
        // Each bar is drawn from the current cursorY, which equals unitBottomY at this point, down
        // by barHeight; cursorY then moves to the bottom of the bars for the labels.
        for (int i = 0; i < barColors.length; i++) {
            Paint tmpPaint = new Paint();
            tmpPaint.setColor(barColors[i]);

            canvas.drawRect(barBounds[2 * i], cursorY, barBounds[2 * i + 1], cursorY + barHeight, tmpPaint);
        }

        cursorY += barHeight;
    }

    private void drawRuler(Canvas canvas) {
        float x = 0;

        // The marker x is pinned to the left edge below 15 and to the right edge above 40;
        // otherwise it is interpolated inside the bar of the current category.
        if (bmiValue < bmiThresholds[0]) {
            x = 0;
        } else if ((bmiValue > bmiThresholds[bmiThresholds.length - 1])) {
            x = viewWidth;
        } else {
            float nearerThold0 = bmiThresholds[stateIndex];
            float nearerThold1 = bmiThresholds[stateIndex + 1];
            // Example: BMI 22 is category 2 (18.5 to 25), so the fraction is (22 - 18.5) / 6.5 ≈
            // 0.54 and x lies 54% of the way across bar 2.
            x = (bmiValue - nearerThold0) / (nearerThold1 - nearerThold0) * (barBounds[2 * stateIndex + 1] - barBounds[2 * stateIndex]) + barBounds[2 * stateIndex];

        }

        //绘制标尺
        //中间方形区域
        canvas.drawRect(
                x - getRulerWidth() / 2,
                unitBottomY - getRulerOffsetHeight(),
                x + getRulerWidth() / 2,
                unitBottomY + barHeight + getRulerOffsetHeight(),
                rulerPaint);
        //上下两个圆形区域
        canvas.drawCircle(x, unitBottomY - getRulerOffsetHeight(), getRulerWidth() / 2, rulerPaint);
        canvas.drawCircle(x, unitBottomY + barHeight + getRulerOffsetHeight(), getRulerWidth() / 2, rulerPaint);
        //绘制数值

        //判断文本基本是否超出边界
        float textWidth = rulerPaint.measureText("" + bmiValue);
        if ((x - textWidth / 2) < 0) {
            rulerPaint.setTextAlign(Paint.Align.LEFT);
        } else if ((x + textWidth / 2 - viewWidth) > 0) {
            rulerPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            rulerPaint.setTextAlign(Paint.Align.CENTER);
        }
        //注意文字绘制坐标，是文字底部位置，而不是Y向的中心位置
        canvas.drawText("" + valueText, x, unitBottomY - getRulerOffsetHeight() - rulerPaint.descent(), rulerPaint);
    }

    //极度消瘦之类的文本
    private void drawStateText(Canvas canvas) {
        // cursorY moves one statePaint line below the threshold labels and becomes the baseline of
        // the centered category text.
        statePaint.setTextAlign(Paint.Align.CENTER);
        //将该文本画在一个居中的位置
        cursorY += statePaint.getFontSpacing();

        //强制使用Roboto-Medium字体
        //有的手机无法设置该字体，加try-catch
        try {
            // createFromFile throws when the font file can't be read; the empty catch keeps the
            // current typeface so drawing goes on.
            statePaint.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Medium.ttf"));
        } catch (Exception e) {
        }
        // Color and label come from the category bar, except that rounded values below 15 or above
        // 40 use the extra colors from BmiColors and the extra labels; stateIndex stays 0 or 5 in
        // those cases.
        statePaint.setColor(barColors[stateIndex]);
        String stateText = "";
        if(bmiValue < 15f){
            statePaint.setColor(BmiColors.getVeryUnderweightColor());
            stateText = veryUnderweightLabel;
        }else if(bmiValue > 40f){
            statePaint.setColor(BmiColors.getVeryObeseColor());
            stateText = veryObeseLabel;
        }else{
            stateText = stateLabels[stateIndex];
        }
        canvas.drawText(stateText, viewWidth / 2, cursorY, statePaint);
    }

    //单位(BMI(kg/m2))
    private void drawUnitText(Canvas canvas) {
        // Moving by font spacing minus descent sets the baseline so the bottom of the text lands
        // one line below the previous cursorY.
        cursorY += unitPaint.getFontSpacing() - unitPaint.descent();
        //绘制单位文案，根据情况绘制在左边或者是右边，避免BMI值很小的时候，被标尺覆盖
        if (stateIndex <= twoIndex) {
            // Below 25 (categories 0 to 2) the marker falls in the left part of the bars, so the
            // caption goes to the right edge; otherwise it goes to the left edge.
            unitPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(unitText, viewWidth, cursorY, unitPaint);
        } else {
            unitPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(unitText, 0, cursorY, unitPaint);
        }

        // Adding the descent puts cursorY at the text bottom; unitBottomY becomes the top edge of
        // the bars that drawBars and drawRuler both use.
        cursorY += unitPaint.descent();

        unitBottomY = cursorY;
    }

    //横向坐标数值
    private void drawXCoordinates(Canvas canvas) {
        //指定y坐标，从柱状图底边开始下移一行
        cursorY += xCoordinatePaint.getFontSpacing();

        //循环画，中间的文字与相邻柱状图之间的空隙居中对齐
        for (int i = 0; i < barColors.length; i++) {
            //第一个坐标文本是左对齐的,其他的文本是居中的
            if (i == 0) {
                // The first label, 15, starts at the left edge of bar 0 so it is not clipped.
                xCoordinatePaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(thresholdLabels[i], barBounds[2 * i], cursorY, xCoordinatePaint);
            } else {
                xCoordinatePaint.setTextAlign(Paint.Align.CENTER);
                // Label i is centered in the gap before bar i, at the boundary between two ranges;
                // for instance "18.5" sits between bar 1 (16 to 18.5) and bar 2 (18.5 to 25).
                canvas.drawText(thresholdLabels[i], barBounds[2 * i] - barGap / 2, cursorY, xCoordinatePaint);
            }
        }

        xCoordinatePaint.setTextAlign(Paint.Align.RIGHT);
        // The loop covers six of the seven labels; the last one, 40, is right-aligned to the right
        // edge of the last bar.
        canvas.drawText(thresholdLabels[thresholdLabels.length - 1], barBounds[barBounds.length - 1], cursorY, xCoordinatePaint);

        cursorY += xCoordinatePaint.descent();
    }

    //计算柱状图宽度和高度
    private void computeLayout() {
        // Bar widths are fixed shares of 40:60:140:100:100:100 out of 540, applied to the width
        // left after five gaps, and are not proportional to the BMI range each bar covers. Because
        // the shares add up to 540, bars plus gaps fill the whole width. With viewWidth 1080 and a
        // gap of 0.009, each gap is 9.72 px, the first bar is 1080 × 0.955 × 40/540 ≈ 76.4 px, and
        // the last bar ends at 1080.
        float gapPercent = getBlankPercent();
        float tempPercent[] = new float[6];

        //5个空隙，  6个bar，  百分比  0.074074075f
        tempPercent[0] = (1 - gapPercent * 5) * (40.0f / 540);
        //百分比  0.11111111f
        tempPercent[1] = (1 - gapPercent * 5) * (60.0f / 540);
        //百分比  0.25925925f
        tempPercent[2] = (1 - gapPercent * 5) * (140.0f / 540);
        //百分比  0.18518518f
        tempPercent[3] = (1 - gapPercent * 5) * (100.0f / 540);
        //百分比  0.18518518f
        tempPercent[4] = (1 - gapPercent * 5) * (100.0f / 540);
        //百分比  0.18518518f
        tempPercent[5] = (1 - gapPercent * 5) * (100.0f / 540);

        //百分比  0.13176471f
        float heightPercent = 112.0f / 850;

        //绝对宽度
        float tempSpan[] = new float[tempPercent.length];
        for (int i = 0; i < tempPercent.length; i++) {
            tempSpan[i] = viewWidth * tempPercent[i];
        }

        //柱状图高度
        barHeight = viewWidth * heightPercent;
        //柱状图间隔
        barGap = viewWidth * gapPercent;
        //柱状图起始偏移绝对值
        float startOffset = 0;

        //计算各段宽度
        for (int i = 0; i < tempPercent.length; i++) {
            barBounds[i * 2] = startOffset;
            //每段的右侧x坐标，下一段从右侧再加上间隔开始
            barBounds[i * 2 + 1] = startOffset + tempSpan[i];

            // The next bar starts after this bar's width plus one gap; the last pass also adds a
            // trailing gap that is not read.
            startOffset += tempSpan[i] + barGap;
        }
    }

    private void loadResources(Context context) {
        // density scales the default sizes returned by the getters; loadResources runs in the
        // constructor, so density is set before any getter is called.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        //单位文案获取
        unitText = context.getString(R.string.rp_bmi_unit);

        //极度消瘦，严重消瘦，消瘦，健康，超重，中度肥胖，重度肥胖，极重度肥胖
        veryUnderweightLabel = context.getString(R.string.rp_bmi_very_severely_underweight);
        // Localized strings replace the English defaults at construction; the order of stateLabels
        // must match category indices 0 to 5.
        stateLabels[0] = context.getString(R.string.rp_bmi_severely_underweight);
        stateLabels[1] = context.getString(R.string.rp_bmi_underweight);
        stateLabels[2] = context.getString(R.string.rp_bmi_healthy_weight);
        stateLabels[3] = context.getString(R.string.rp_bmi_overweight);
        stateLabels[4] = context.getString(R.string.rp_bmi_moderately_obese);
        stateLabels[5] = context.getString(R.string.rp_bmi_severely_obese);
        veryObeseLabel = context.getString(R.string.rp_bmi_very_severely_obese);

        //柱状条颜色
        barColors = BmiColors.getBarColors();
    }

    //画笔
    private void initPaints() {
        //指定y坐标，从上页顶部开始下移
        cursorY = 0;
        //单位文案画笔
        unitPaint = new Paint();
        // Paints are rebuilt on every measure, so color and size setters take effect at the next
        // onMeasure. Color.parseColor throws IllegalArgumentException for a string it can't parse;
        // the getters only replace null or empty values with defaults.
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.parseColor(getUnitTextColor()));
        unitPaint.setTextSize(getUnitTextSize());

        //横向坐标画笔
        xCoordinatePaint = new Paint();
        xCoordinatePaint.setAntiAlias(true);
        xCoordinatePaint.setColor(Color.parseColor(getxCoordinateColor()));
        //使用粗体
        xCoordinatePaint.setTypeface(Typeface.DEFAULT_BOLD);
        xCoordinatePaint.setTextSize(getxCoordinateSize());

        //BMI分级程度画笔
        statePaint = new Paint();
        statePaint.setAntiAlias(true);
        statePaint.setTextSize(getStateTextSize());

        //标尺画笔
        rulerPaint = new Paint();
        rulerPaint.setAntiAlias(true);
        rulerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        rulerPaint.setColor(Color.parseColor(getRulerColor()));
        rulerPaint.setTextSize(getRulerValueTextSize());

        //设置可用空间
        viewHeight = 0;

        //计算绘制所需高度，bmi文本“BMI(kg/m2)”的高度
        viewHeight = unitPaint.getFontSpacing() - unitPaint.descent();
        //unitText的底部留白
        viewHeight += unitPaint.descent();
        //柱状条高度
        viewHeight += barHeight;
        //横向坐标的高度
        viewHeight += xCoordinatePaint.getFontSpacing();
        //xCoordinatePaint的底部留白
        viewHeight += xCoordinatePaint.descent();
        //statePaint的高度，包含了上下的留白
        viewHeight += statePaint.getFontSpacing() + statePaint.descent();

        //标尺及其数值文本所需高度
        float rulerHeight = getRulerOffsetHeight()
                + rulerPaint.descent()
                + rulerPaint.getFontSpacing()
                - rulerPaint.descent();

        //问题：标尺可能超出"BMI(kg/m2)"上边界
        //解决方案：如果超出，则加上这段超出的距离
        //逻辑：viewHeight=max(标尺高度,"BMI(kg/m2)"高度)+%bar_height+%state
        //原逻辑：viewHeight=max(标尺高度-"BMI(kg/m2)"高度,0)+"BMI(kg/m2)"高度+%bar_height+%state

        if (rulerHeight > unitPaint.descent() + unitPaint.getFontSpacing() - unitPaint.descent()) {
            // rulerHeight is the offset plus the ruler font spacing, because its descents cancel,
            // and it is compared with the caption height, which is its font spacing. If it is
            // larger, the top cap and value text would rise above the view, so the difference is
            // added to the height and used as the starting cursorY. Example: with equal font
            // spacing and a 6 px offset, the height grows by 6 px and drawing starts at y = 6.
            viewHeight += (rulerHeight - unitPaint.descent() - unitPaint.getFontSpacing() + unitPaint.descent());

            cursorY = rulerHeight - unitPaint.descent() - unitPaint.getFontSpacing() + unitPaint.descent();
        }


        //记录起始偏移位置
        initialCursorY = cursorY;
    }

    /**
     * Starting y for onDraw, set in initPaints; onDraw restores cursorY from it because every draw
     * step moves cursorY.
     */
    private float initialCursorY;

    public float getBlankPercent() {
        return blankPercent;
    }

    /**
     * Only stores the value; computeLayout reads it when onMeasure next runs.
     */
    public void setBlankPercent(float blankPercent) {
        this.blankPercent = blankPercent;
    }


    public float getBMIValue() {
        return bmiValue;
    }

    public String getRulerColor() {
        // A null or empty value falls back to a default color string, which is also stored in the
        // field.
        if (rulerColor == null || rulerColor.equals("")) {
            rulerColor = "#3B3B3B";
        }
        return rulerColor;
    }

    public void setRulerColor(String rulerColor) {
        this.rulerColor = rulerColor;
    }

    public float getRulerOffsetHeight() {
        // Zero counts as unset and is replaced by 2 dp scaled by density (6 px at density 3), so
        // setting 0 restores the default; the other size getters follow the same pattern.
        if (rulerOffsetHeight == 0) {
            rulerOffsetHeight = 2 * density;
        }
        return rulerOffsetHeight;
    }

    public void setRulerOffsetHeight(float rulerOffsetHeight) {
        this.rulerOffsetHeight = rulerOffsetHeight;
    }

    public float getRulerValueTextSize() {
        if (rulerValueTextSize == 0) {
            rulerValueTextSize = 16 * density;
        }
        return rulerValueTextSize;
    }

    public void setRulerValueTextSize(float rulerValueTextSize) {
        this.rulerValueTextSize = rulerValueTextSize;
    }

    public float getRulerWidth() {
        if (rulerWidth == 0) {
            rulerWidth = 4 * density;
        }
        return rulerWidth;
    }

    public void setRulerWidth(float rulerWidth) {
        this.rulerWidth = rulerWidth;
    }


    public float getStateTextSize() {
        if (stateTextSize == 0) {
            stateTextSize = 14 * density;
        }
        return stateTextSize;
    }

    public void setStateTextSize(float stateTextSize) {
        this.stateTextSize = stateTextSize;
    }


    public String getUnitTextColor() {
        if (unitTextColor == null || unitTextColor.equals("")) {
            unitTextColor = "#796145";
        }
        return unitTextColor;
    }

    public void setUnitTextColor(String unitTextColor) {
        this.unitTextColor = unitTextColor;
    }

    public float getUnitTextSize() {
        if (unitTextSize == 0) {
            unitTextSize = 16 * density;
        }
        return unitTextSize;
    }

    public void setUnitTextSize(float unitTextSize) {
        this.unitTextSize = unitTextSize;
    }

    public String getViewBackGroundColor() {
        if (viewBackgroundColor == null || viewBackgroundColor.equals("")) {
            viewBackgroundColor = "#FFFFFF";
        }
        return viewBackgroundColor;
    }

    public void setViewBackGroundColor(String viewBackGroundColor) {
        this.viewBackgroundColor = viewBackGroundColor;
    }

    public String getxCoordinateColor() {
        if(xCoordinateColor == null || xCoordinateColor.equals("")){
            xCoordinateColor = "#3B3B3B";
        }
        return xCoordinateColor;
    }

    public void setxCoordinateColor(String xCoordinateColor) {
        this.xCoordinateColor = xCoordinateColor;
    }

    public float getxCoordinateSize() {
        if (xCoordinateSize == 0) {
            xCoordinateSize = 9 * density;
        }
        return xCoordinateSize;
    }

    public void setxCoordinateSize(float xCoordinateSize) {
        this.xCoordinateSize = xCoordinateSize;
    }

    /**
     * Fills viewWidth by viewHeight with the background, resets cursorY, then draws in this order.
     * drawRuler goes last so the marker sits over the bars and can use unitBottomY from
     * drawUnitText. Sizes and paints come from onMeasure.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint tmpPaint = new Paint();
        tmpPaint.setColor(Color.parseColor(getViewBackGroundColor()));
        canvas.drawRect(0, 0, viewWidth, viewHeight, tmpPaint);

        //重置起始偏移
        cursorY = initialCursorY;

        //绘制bmi单位
        drawUnitText(canvas);
        //绘制颜色区间长条
        drawBars(canvas);
        //绘制横向坐标数据
        drawXCoordinates(canvas);
        //绘制状态文本
        drawStateText(canvas);
        //绘制标尺
        drawRuler(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //动态布局需要
        viewWidth = this.getMeasuredWidth();
        // Falls back to the current width when the measured width is 0; the measured height below
        // adds 1 to the truncated float height.
        if (viewWidth == 0) {
            viewWidth = this.getWidth();
        }

        //柱状图长度根据控件宽度等比变化
        computeLayout();

        //初始化画笔
        initPaints();

        //设置本次计算的高度
        this.setMeasuredDimension(viewWidth, (int) viewHeight + 1);

    }

    //计算BMI状态
    public void setBMIValue(double value) {
        // new BigDecimal(double) holds the exact binary value, which is then rounded half-up to
        // two decimals, so 22.456 becomes 22.46 and the label reads "22.46". A NaN or infinite
        // value throws NumberFormatException. String.format uses the default locale, so the
        // decimal separator can be a comma.
        BigDecimal bigValue = new BigDecimal(value);
        bigValue = bigValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        valueText = String.format("%.2f", bigValue.floatValue());
        bmiValue = bigValue.floatValue();
        // The category comes from the raw value, with lower bounds inclusive: below 16 is 0, 16 up
        // to 18.5 is 1, 18.5 up to 25 is 2, 25 up to 30 is 3, 30 up to 35 is 4, and 35 and above
        // is 5. Values under 15 or over 40 share categories 0 and 5. postInvalidate may be called
        // off the UI thread.
        if (value < bmiThresholds[1]) {
            stateIndex = zeroIndex;
        } else if (value < bmiThresholds[twoIndex]) {
            stateIndex = oneIndex;
        } else if (value < bmiThresholds[threeIndex]) {
            stateIndex = twoIndex;
        } else if (value < bmiThresholds[fourIndex]) {
            stateIndex = threeIndex;
        } else if (value < bmiThresholds[fiveIndex]) {
            stateIndex = fourIndex;
        } else {
            stateIndex = fiveIndex;
        }

        //重新绘制
        postInvalidate();
    }

}
