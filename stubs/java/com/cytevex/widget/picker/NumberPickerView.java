// Small working replacement of NumberPickerView (cn.carbswang.android:NumberPickerView, not served), in
// the package the app's picker dialogs use: a vertical wheel of text values with only the members
// the dialogs call.
package com.cytevex.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class NumberPickerView extends View {

    /** Told when the user moves the wheel (or scrollToValue is asked to respond). */
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /** Formats a displayed value for drawing (the content itself is unchanged). */
    public interface Formatter {
        String format(String content);
    }

    private static final int SHOWN_ROWS = 3;

    private String[] displayedValues;
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private Formatter formatter;
    private OnValueChangeListener listener;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private float downY;
    private float dragOffset;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(14 * sp);
        normalPaint.setColor(Color.GRAY);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(18 * sp);
        selectedPaint.setColor(Color.BLACK);
        dividerPaint.setColor(Color.LTGRAY);
        setClickable(true);
        // app:npv_DisplayedValues="@array/..." in a layout gives the values (attr looked up by name)
        int valuesAttr = getResources().getIdentifier("npv_DisplayedValues", "attr", context.getPackageName());
        if (attrs != null && valuesAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{valuesAttr});
            CharSequence[] values = a.getTextArray(0);
            a.recycle();
            if (values != null) {
                String[] texts = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    texts[i] = values[i].toString();
                }
                refreshDisplayedValues(texts);
            }
        }
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        clampValue();
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /** Replaces the values; the range becomes minValue .. minValue + values.length - 1. */
    public void refreshDisplayedValues(String[] values) {
        displayedValues = values;
        maxValue = values == null ? minValue : minValue + values.length - 1;
        clampValue();
        invalidate();
    }

    public void updateDisplayedValues(String[] values) {
        refreshDisplayedValues(values);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        clampValue();
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        clampValue();
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Selects a value without telling the listener; out-of-range values are clamped. */
    public void setValue(int value) {
        this.value = value;
        clampValue();
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /** Moves to the value; the listener is told only when needRespond is true and it changed. */
    public void scrollToValue(int toValue, boolean needRespond) {
        int old = value;
        setValue(toValue);
        if (needRespond && old != value && listener != null) {
            listener.onValueChange(this, old, value);
        }
    }

    /** The raw displayed value at the current selection ("" when there is none). */
    public String getContentByCurrValue() {
        int index = value - minValue;
        if (displayedValues == null || index < 0 || index >= displayedValues.length) {
            return "";
        }
        return displayedValues[index];
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setContentNormalTextTypeface(Typeface typeface) {
        normalPaint.setTypeface(typeface);
        invalidate();
    }

    public void setContentSelectedTextTypeface(Typeface typeface) {
        selectedPaint.setTypeface(typeface);
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void clampValue() {
        int top = maxValue;
        if (displayedValues != null) {
            top = Math.min(top, minValue + displayedValues.length - 1);
        }
        if (value > top) {
            value = top;
        }
        if (value < minValue) {
            value = minValue;
        }
    }

    private String textAt(int v) {
        int index = v - minValue;
        if (displayedValues == null || index < 0 || index >= displayedValues.length || v > maxValue) {
            return null;
        }
        String content = displayedValues[index];
        return formatter != null ? formatter.format(content) : content;
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) SHOWN_ROWS : selectedPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (selectedPaint.getTextSize() * 4), widthMeasureSpec);
        int height = resolveSize((int) (selectedPaint.getTextSize() * 2.2f * SHOWN_ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        float middle = getHeight() / 2f + dragOffset;
        for (int i = -SHOWN_ROWS / 2 - 1; i <= SHOWN_ROWS / 2 + 1; i++) {
            String text = textAt(value + i);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : normalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = middle + i * row - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
        float top = getHeight() / 2f - row / 2f;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, top + row, getWidth(), top + row, dividerPaint);
    }

    /**
     * No fling or animation, unlike the library's wheel: on release the value jumps by whole rows
     * dragged, rounded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float row = rowHeight();
                int steps;
                if (Math.abs(event.getY() - downY) < row / 4) {
                    // a tap above or below the middle row steps one value
                    float y = event.getY();
                    steps = y < getHeight() / 2f - row / 2f ? -1 : (y > getHeight() / 2f + row / 2f ? 1 : 0);
                } else {
                    steps = -Math.round((event.getY() - downY) / row);
                }
                dragOffset = 0;
                scrollToValue(value + steps, true);
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
