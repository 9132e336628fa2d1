/*
 * A dialog for entering a body weight for a chosen day, in kilograms or pounds, and handing it to
 * a callback as a WeightRecord. The base dialog supplies the layout through getLayoutResId and
 * then drives setup through bindEvents and initViews. bindEvents looks up the input and unit views
 * and builds the date picker; initViews wires save, cancel, show and cancel-by-back handling onto
 * the views found there. The selected date, the active unit and the last converted weight are
 * shared fields that the unit buttons, the date picker, live validation and save all read. A
 * changed date reloads the stored weight for that day, and save converts pound input with
 * UnitConverter before building the record.
 */
package fat.burnning.plank.fitness.loseweight.views.weightsetdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import fat.burnning.plank.fitness.loseweight.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import analytics.EventTracker;

import app.promo.PrefsStore;
import app.promo.DateUtils;
import app.promo.LocaleDateFormats;

import app.data.weight.WeightDataStore;

import model.WeightRecord;

import bus.EventDispatcher;

import events.WeightChangedEvent;

import numbers.NumberFormatUtils;
import numbers.UnitConverter;

import units.WeightConverter;

/**
 * Shows the input with the last stored weight selected, validates it on every edit, and reports
 * save, cancel and unit changes through WeightSetCallback.
 */
public class WeightSetDialog extends BaseWeightDialog {

    private TextView unitText;
    private TextView kgButton;
    private TextView lbButton;

    private TextInputLayout inputLayout;
    private EditText weightInput;
    private TextView cancelButton;
    private TextView saveButton;
    private HorizontalDatePicker datePicker;
    private ImageView preMonthButton;
    private ImageView nextMonthButton;
    private TextView monthText;

    // 1 = kg, 0 = lb
    private int unit;
    /**
     * Always set while the dialog is alive: the current time at construction, then moved by the
     * month arrows and the date picker; save stores only its day start.
     */
    private Date selectedDate;
    /**
     * Two years before the moment initDatePicker runs; the previous-month arrow refuses to move
     * the selection earlier than this.
     */
    private Date minDate;
    /**
     * Four days after the moment initDatePicker runs; only the picker's range uses it, since
     * setMaxDate separately caps selection at the current time.
     */
    private Date maxDate;
    /**
     * The weight last produced by a unit switch, kept unformatted so a second switch can start
     * from it rather than from the formatted text.
     */
    private double weightValue;

    private WeightSetCallback callback;
    private Context context;
    private WeightSetListener listener;
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM, yyyy", getContext().getResources().getConfiguration().locale);
    private SimpleDateFormat dayFormat = new SimpleDateFormat("ddd, MMM, yyyy", getContext().getResources().getConfiguration().locale);
    /**
     * Text written into the input by the last unit switch; getCurrentWeight compares the input
     * against it to tell whether the user has typed since.
     */
    private String lastText = "";

    /**
     * Only stores the context; the public constructor adds the unit and starting date.
     */
    private WeightSetDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads the saved unit preference and starts on the current date; the views are not looked up
     * here, so nothing touches them until the base dialog calls bindEvents.
     */
    public WeightSetDialog(Context context, WeightSetCallback callback) {
        this(context);
        this.unit = PrefsStore.getWeightUnit(context);
        this.callback = callback;
        selectedDate = Calendar.getInstance().getTime();
    }

    public void setOnConfirmListener(WeightSetListener listener) {
        this.listener = listener;
    }

    public void refreshInput() {
        refreshWeightInput();
    }

    /**
     * Supplies the layout that the base dialog inflates before the find-by-id lookups in
     * initInputViews and initDatePicker.
     */
    @Override
    int getLayoutResId() {
        return R.layout.weight_dialog;
    }

    /**
     * saveButton and cancelButton are found in initInputViews, so this needs bindEvents to have
     * run first or the listener calls below fail on null.
     */
    @Override
    void initViews() {
        // The confirm listener runs after save() even when save returned early on invalid input
        // without dismissing.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                save();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // An explicit cancel reports to the callback at once and then dismisses, unlike the
        // back-press path below, which posts its report.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (callback != null) {
                    callback.cancel();
                }
                dismiss();
            }
        });

        // Focus and select-all are posted so they run after the dialog window is shown; the
        // keyboard request waits a further 100 ms on top of that. Failures here are swallowed so a
        // missing window cannot break showing the dialog.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            weightInput.requestFocus();
                            Selection.selectAll(weightInput.getText());
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(weightInput, 0);
                                }
                            }, 100);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
        // Back-press or outside-touch cancellation hides the keyboard first, then posts
        // callback.cancel so it runs after this listener has returned.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideKeyboard();
                Handler mHandler = new Handler();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.cancel();
                    }
                });
            }
        });
    }

    /**
     * Views must be found before the date picker's change listener can call refreshInput, so the
     * input setup comes first.
     */
    @Override
    void bindEvents() {
        initInputViews();
        initDatePicker();
    }

    /**
     * If the input still shows exactly the text from the last unit switch, the unrounded
     * weightValue is converted for the current unit instead of reparsing the formatted string;
     * otherwise the typed text is parsed. lastText starts empty, so the first switch always
     * parses.
     */
    private double getCurrentWeight() {
        String weightEtStr = weightInput.getText().toString().trim();
        if (lastText.compareTo(weightEtStr) == 0) {
            return WeightConverter.convert(weightValue, unit);
        } else {
            return parseWeight(weightEtStr);
        }
    }

    /**
     * Removes the kg and lb unit labels and surrounding spaces before parsing; a bare "." or an
     * empty result is read as 0, and text that still fails to parse also yields 0. The parsed
     * number is passed through WeightConverter.convert with the current unit.
     */
    private double parseWeight(String etVal) {
        double valueOfInput = 0;
        try {
            double inputValue = Double.parseDouble(
                    etVal.replace(context.getString(R.string.rp_kg), "")
                            .replace(context.getString(R.string.rp_lb), "")
                            .trim().equals(".") || etVal
                            .replace(context.getString(R.string.rp_kg), "")
                            .replace(context.getString(R.string.rp_lb), "")
                            .trim().equals("") ? "0" : etVal
                            .replace(context.getString(R.string.rp_kg), "")
                            .replace(context.getString(R.string.rp_lb), "")
                            .trim());
            valueOfInput = WeightConverter.convert(inputValue, unit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return valueOfInput;
    }

    /**
     * Uses the focused view's window token, so with no focused view the call throws and is only
     * logged.
     */
    private void hideKeyboard() {
        try {
            final InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from bindEvents after initInputViews, so refreshInput from the date listener has its
     * input view ready.
     */
    private void initDatePicker() {
        LinearLayout monthLayout = (LinearLayout) findViewById(R.id.month_layout);
        datePicker = (HorizontalDatePicker) findViewById(R.id.weight_date_picker);

        monthLayout.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.VISIBLE);

        preMonthButton = (ImageView) findViewById(R.id.pre_month_btn);
        nextMonthButton = (ImageView) findViewById(R.id.next_month_btn);
        monthText = (TextView) findViewById(R.id.month_text);

        // Steps back one calendar month from the selection; a step landing before minDate is
        // ignored and leaves the selection unchanged.
        preMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(selectedDate);
                instance.add(Calendar.MONTH, -1);
                if (instance.getTime().before(minDate)) {
                    return;
                }
                selectedDate = instance.getTime();
                datePicker.setSelectedDate(selectedDate);
                updateMonthText();
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(selectedDate);
                instance.add(Calendar.MONTH, 1);
                // Going past today only greys out the arrow. The selection stays where it was.
                if (instance.getTime().after(Calendar.getInstance().getTime())) {
                    nextMonthButton.setImageResource(R.drawable.ic_calendar_right_arrow_unselected);
                    return;
                }
                selectedDate = instance.getTime();
                datePicker.setSelectedDate(selectedDate);
                updateMonthText();
            }
        });

        // Picking a day moves the selection, relabels the month and reloads the input with the
        // weight stored for that day.
        datePicker.setSelectedDateChangeListener(new DateAdapter.OnDateSelectedListener() {
            @Override
            public void onDateChanged(Date lDate, Date cDate) {
                if (selectedDate != cDate) {
                    selectedDate = cDate;
                    updateMonthText();
                    refreshInput();
                }
            }
        });

        // The month label is drawn before the range is set, using the selection from the
        // constructor.
        updateMonthText();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -2);
        minDate = start.getTime();

        Calendar end = Calendar.getInstance();

        end.add(Calendar.DATE, 4);

        maxDate = end.getTime();

        datePicker.setDateRange(minDate, maxDate);
        // Picks stop at the current time even though the visible range runs four days further.
        datePicker.setMaxDate(Calendar.getInstance().getTime());
        datePicker.setSelectedDate(selectedDate);
    }

    /**
     * The text watcher is attached only at the end, so the setText calls made during setup here do
     * not run live validation.
     */
    private void initInputViews() {
        unitText = (TextView) findViewById(R.id.tv_unit_text);
        kgButton = (TextView) findViewById(R.id.tv_select_unit_kg);
        lbButton = (TextView) findViewById(R.id.tv_select_unit_lb);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        saveButton = (TextView) findViewById(R.id.tv_save);

        inputLayout = (TextInputLayout) findViewById(R.id.weight_input_layout);
        weightInput = inputLayout.getEditText();

        // Double.valueOf throws on a stored value that is not numeric, which would abort dialog
        // setup.
        double doubleValue = Double.valueOf(PrefsStore.getLastInputWeight(context));
        weightInput.setText(NumberFormatUtils.format(doubleValue + ""));

        // Every touch clears the field so the user types a fresh value; returning false lets the
        // input still handle the touch itself.
        weightInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    weightInput.requestFocus();
                    weightInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(weightInput, 0);
                } catch (Exception ignored) {
                }

                return false;
            }
        });

        // Replaces the last-input text set just above with the weight stored for the selected day.
        refreshWeightInput();
        updateUnitButtons();

        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Switching to kg only acts when lb is active. The current weight is read before unit
        // changes, because getCurrentWeight converts using the unit in force. Setting lastText
        // after setText lets a later switch reuse weightValue unless the user edits the text in
        // between. The tracking event fires on every tap, even with no change.
        kgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (unit != 1) {
                    double currentWeight = getCurrentWeight();
                    unit = 1;
                    PrefsStore.setWeightUnit(context, unit);
                    if (callback != null)
                        callback.onUnitChanged(unit);

                    weightValue = WeightConverter.convertTo(currentWeight, unit);
                    String sval = NumberFormatUtils.format(weightValue + "");
                    weightInput.setText(sval);
                    weightInput.selectAll();
                    lastText = sval;
                    updateUnitButtons();
                    EventDispatcher.getDefault().post(new WeightChangedEvent());

                }
                // The event label is sent as written and identifies the kg tap.
                EventTracker.trackEvent(context, "WeightSetDialog", "切换体重单位-KG");

            }
        });

        // Mirror of the kg button for pounds; the same read-before-switch order and lastText rule
        // apply.
        lbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (unit != 0) {
                    double currentWeight = getCurrentWeight();
                    unit = 0;
                    PrefsStore.setWeightUnit(context, unit);
                    if (callback != null)
                        callback.onUnitChanged(unit);

                    weightValue = WeightConverter.convertTo(currentWeight, unit);
                    String sval = NumberFormatUtils.format(weightValue + "");
                    weightInput.setText(sval);
                    lastText = sval;
                    weightInput.selectAll();
                    updateUnitButtons();
                    EventDispatcher.getDefault().post(new WeightChangedEvent());
                }
                // The event label is sent as written and identifies the lb tap.
                EventTracker.trackEvent(context, "WeightSetDialog", "切换体重单位-LB");
            }
        });

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Blank or exactly "0" shows the invalid-number error and disables save without range
            // checking. Otherwise a leading or trailing dot removes every dot in the string, so
            // ".5" becomes "5" and "72." becomes "72". Text that still fails to parse is checked
            // as 0, which is below both ranges and so disables save.
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                inputLayout.setError("");
                if (s.toString().trim().equals("") || s.toString().trim().equals("0")) {
                    inputLayout.setError(getContext().getString(R.string.number_invalid));
                    if (saveButton != null) {
                        saveButton.setEnabled(false);
                    }
                    return;
                }
                if (saveButton != null) {
                    saveButton.setEnabled(true);
                }

                String validString = s.toString().trim();

                if (!validString.equals("")) {
                    if (validString.indexOf(".") != -1
                            && (validString.endsWith(".") || validString
                            .startsWith("."))) {
                        validString = validString.replace(".", "");
                        if (validString == "")
                            return;
                    }

                    double newvalue;
                    try {
                        newvalue = Double.valueOf(validString);
                    } catch (Exception e) {
                        validateWeight(0);
                        return;
                    }
                    if (isPoundUnit()) {
                        UnitConverter.convert(newvalue);
                    }
                    validateWeight(newvalue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        weightInput.addTextChangedListener(watcher);
    }

    /**
     * Bounds depend on the active unit: pounds must lie in 44.09..2200, kilograms in 20..997.9;
     * for example 15 kg is out of range and 150 lb is in range.
     */
    private boolean isWeightOutOfRange(double weight) {
        if (isPoundUnit()) {
            return weight > 2200 || weight < 44.09;
        } else {
            return weight > 997.9 || weight < 20;
        }
    }

    /**
     * Repeats the watcher's checks on the final text, since save can be tapped without a fresh
     * edit. Only a value that passes validateWeight reaches the callback; in pounds it is first
     * converted by UnitConverter.convert. The dialog is dismissed before the callback runs. The
     * record gets id 0, the weight, the start of the selected day and the current time for both
     * remaining fields.
     */
    private void save() {
        String validString = weightInput.getText().toString().trim();
        if (validString.equals("")) {
            Toast.makeText(getContext().getApplicationContext(),
                    getContext().getString(R.string.weightnotnull),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (validString.indexOf(".") != -1 && (validString.endsWith(".") || validString.startsWith("."))) {
            validString = validString.replace(".", "");
            if (validString == "") {
                inputLayout.setError(getContext().getString(R.string.number_invalid));
                weightInput.requestFocus();
                return;
            }
        }

        double newValue;
        try {
            newValue = Double.valueOf(validString);
        } catch (Exception e) {
            inputLayout.setError(getContext().getString(R.string.number_invalid));
            weightInput.requestFocus();
            return;
        }


        if (!validateWeight(newValue)) {
            return;
        }
        if (isPoundUnit()) {
            newValue = UnitConverter.convert(newValue);
        }

        dismiss();

        if (callback != null) {
            long datTime = DateUtils.toDayStart(selectedDate.getTime());
            long now = System.currentTimeMillis();
            callback.onSave(new WeightRecord(0, newValue, datTime, now, now));
        }
    }

    /**
     * Highlights the active unit's button, greys the other and updates the unit label; a unit
     * other than 0 or 1 leaves all three views as they were.
     */
    private void updateUnitButtons() {
        switch (unit) {
            case 1: // kg
                lbButton.setTextColor(context.getResources().getColor(R.color.rp_black_2930));
                lbButton.setBackgroundResource(R.drawable.rp_shape_bg_user_unit_right_unselected);
                kgButton.setTextColor(context.getResources().getColor(R.color.rp_white));
                kgButton.setBackgroundResource(R.drawable.rp_shape_bg_user_unit_left_selected);
                unitText.setText(context.getText(R.string.rp_kg));
                break;
            case 0: // lb
                lbButton.setTextColor(context.getResources().getColor(R.color.rp_white));
                lbButton.setBackgroundResource(R.drawable.rp_shape_bg_user_unit_right_selected);
                kgButton.setTextColor(context.getResources().getColor(R.color.rp_black_2930));
                kgButton.setBackgroundResource(R.drawable.rp_shape_bg_user_unit_left_unselected);
                unitText.setText(context.getText(R.string.rp_lb));
                break;
        }
    }

    /**
     * Labels the month in the device locale, then compares the selection and the current time
     * after a round trip through dayFormat. The next-month arrow is enabled only when the
     * selection parses earlier than now; if either parse fails the arrow is disabled.
     */
    private void updateMonthText() {
        Locale defaultLocale = context.getResources().getConfiguration().locale;
        String value = LocaleDateFormats.getMonthYearFormat(context, defaultLocale).format(selectedDate);
        monthText.setText(value);
        Date selectDate = null, nowDate = null;
        try {
            selectDate = dayFormat.parse(dayFormat.format(selectedDate));
            nowDate = dayFormat.parse(dayFormat.format(Calendar.getInstance().getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (selectDate != null && nowDate != null && selectDate.before(nowDate)) {
            nextMonthButton.setEnabled(true);
            nextMonthButton.setImageResource(R.drawable.ic_calendar_right_arrow_selected);
        } else {
            nextMonthButton.setEnabled(false);
            nextMonthButton.setImageResource(R.drawable.ic_calendar_right_arrow_unselected);
        }
    }

    /**
     * Looks up the stored weight for the start of the selected day and shows it formatted and
     * fully selected, so typing replaces it; the value goes through UnitConverter.convert only
     * while kilograms are active.
     */
    private void refreshWeightInput() {
        long datTime = DateUtils.toDayStart(selectedDate.getTime());
        double oldValue = WeightDataStore.getWeightOnDate(context, datTime);
        if (!isPoundUnit()) {
            oldValue = UnitConverter.convert(oldValue);
        }
        this.weightInput.setText(NumberFormatUtils.format(oldValue + ""));
        Selection.selectAll(weightInput.getText());
    }

    /**
     * Besides returning the verdict, sets the error text and the save button's enabled state, and
     * moves focus back to the input on failure.
     */
    private boolean validateWeight(double newValue) {
        if (isWeightOutOfRange(newValue)) {
            inputLayout.setError(getContext().getString(R.string.number_invalid));
            weightInput.requestFocus();
            saveButton.setEnabled(false);
            return false;
        } else {
            inputLayout.setError("");
            saveButton.setEnabled(true);
            return true;
        }
    }

    private boolean isPoundUnit() {
        return unit == 0;
    }

    /**
     * Notified from the save button after every save attempt.
     */
    public interface WeightSetListener {
        void onConfirm();
    }

    /**
     * cancel comes from the cancel button and from dialog cancellation, onSave from a successful
     * save, and onUnitChanged from each actual unit switch with the new unit value.
     */
    public interface WeightSetCallback {

        void cancel();

        void onSave(WeightRecord weightRecord);

        void onUnitChanged(int unit);
    }
}
