package picker;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the picker dialogs.
 */
public final class ViewIds {
    public static final int integerPicker = R.id.picker_weight_integer;
    public static final int decimalPicker = R.id.picker_weight_decimal;
    public static final int unitPicker = R.id.picker_weight_unit;
    public static final int bottomPanel = R.id.layout_bottom_panel;
    public static final int confirmButton = R.id.btn_confirm;
    public static final int cancelButton = R.id.btn_cancel;
    public static final int integerPicker1 = R.id.picker_integer_1;
    public static final int decimalPicker1 = R.id.picker_decimal_1;
    public static final int unitPicker1 = R.id.picker_unit_1;
    public static final int integerPicker2 = R.id.picker_integer_2;
    public static final int decimalPicker2 = R.id.picker_decimal_2;
    public static final int unitPicker2 = R.id.picker_unit_2;
    public static final int layoutContent = R.id.layout_content;
    public static final int layoutContainer = R.id.layout_container;
    public static final int layoutStep1 = R.id.layout_step_1;
    public static final int layoutStep2 = R.id.layout_step_2;
    public static final int tvStep1 = R.id.tv_step_1;
    public static final int tvStep2 = R.id.tv_step_2;
    public static final int tvNext = R.id.tv_next;
    public static final int tvBack = R.id.tv_back;
    public static final int tvDone = R.id.tv_done;
    public static final int btnNext = R.id.btn_next;
    public static final int btnBack = R.id.btn_back;
    public static final int btnSave = R.id.btn_save;
    /**
     * Same id as cancelButton, so both names find one view.
     */
    public static final int btnCancel = R.id.btn_cancel;
    public static final int calendarPicker = R.id.calendar_picker;
    public static final int hourPicker = R.id.picker_hour;
    public static final int minutePicker = R.id.picker_minute;
    public static final int amPicker = R.id.picker_am;
    public static final int restPicker = R.id.picker_rest;
}
