package com.cytevex.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

import kotlin.Lazy;
import kotlin.LazyKt;
import picker.PickerValues;

/**
 * Date wheel of year, month and day (NumberPickerViews). The selected date starts at today; a
 * change of any wheel keeps the day inside the month and reports the date.
 */
public class CalendarPickerView extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    /** The picked date (time of day from when the view was created). */
    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }

    /**
     * Lazily created. This one Calendar holds the selected date and is changed in place by the
     * wheels.
     */
    private final Lazy<Calendar> calendar = LazyKt.lazy(CalendarProvider.INSTANCE);
    private final Lazy<String[]> monthLabels = LazyKt.lazy(AltLabelsSupplier.INSTANCE);
    private final Lazy<String[]> dayLabels = LazyKt.lazy(DefaultLabelsSupplier.INSTANCE);
    private int yearStart = 1950;
    private int yearEnd = 2099;
    private final NumberPickerView yearPicker;
    private final NumberPickerView monthPicker;
    private final NumberPickerView dayPicker;
    private OnDateChangedListener listener;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel(context);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        NumberPickerView.OnValueChangeListener changed = (picker, oldVal, newVal) -> onWheelChanged();
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        dayPicker.setOnValueChangedListener(changed);
        refresh();
    }

    private NumberPickerView addWheel(Context context) {
        NumberPickerView wheel = new NumberPickerView(context);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public int getYearStart() {
        return yearStart;
    }

    /**
     * The wheels keep the old range until refresh() runs, so call it after changing either bound.
     */
    public void setYearStart(int yearStart) {
        this.yearStart = yearStart;
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(int yearEnd) {
        this.yearEnd = yearEnd;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public CalendarData getCalendarData() {
        // Returns a copy, so listeners cannot change the selected date.
        return new CalendarData((Calendar) calendar.getValue().clone());
    }

    /** Rebuilds the wheels for the year range and shows the selected date. */
    public void refresh() {
        Calendar c = calendar.getValue();
        // Clamps the selected year into the range: 2100 with yearEnd 2099 becomes 2099.
        int year = Math.max(yearStart, Math.min(yearEnd, c.get(Calendar.YEAR)));
        c.set(Calendar.YEAR, year);
        yearPicker.refreshDisplayedValues(new YearRangeLabelsSupplier(this).invoke());
        yearPicker.setMinValue(0);
        // Wheel values are offsets from yearStart: 1990 with yearStart 1950 is value 40.
        yearPicker.setMaxValue(yearEnd - yearStart);
        yearPicker.setValue(year - yearStart);
        monthPicker.refreshDisplayedValues(monthLabels.getValue());
        // Calendar.MONTH is 0-based, which matches the wheel index into the month labels.
        monthPicker.setValue(c.get(Calendar.MONTH));
        updateDays();
    }

    private void updateDays() {
        Calendar c = calendar.getValue();
        // daysInMonth takes a 1-based month, hence the + 1.
        int days = PickerValues.daysInMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        String[] labels = new String[days];
        // Copies the first days labels; dayLabels needs at least 31 entries, or arraycopy throws.
        System.arraycopy(dayLabels.getValue(), 0, labels, 0, days);
        dayPicker.refreshDisplayedValues(labels);
        // The wheel index is day - 1; a day past the end of the month shows as the last day.
        dayPicker.setValue(Math.min(c.get(Calendar.DAY_OF_MONTH), days) - 1);
    }

    private void onWheelChanged() {
        Calendar c = calendar.getValue();
        int year = yearStart + yearPicker.getValue();
        int month = monthPicker.getValue();
        int days = PickerValues.daysInMonth(year, month + 1);
        // The day is clamped to the new month's length: 31 with February 2023 becomes 28.
        int day = Math.min(dayPicker.getValue() + 1, days);
        // The day goes to 1 before year and month change, so no step in between sets a date past a
        // month's end.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        // Rebuilds the day wheel for the new month's length.
        updateDays();
        if (listener != null) {
            listener.onDateChanged(getCalendarData());
        }
    }
}
