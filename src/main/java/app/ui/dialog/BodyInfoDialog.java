/*
 * Shows a dialog where the user enters weight, height or both, switches between metric and
 * imperial entry, and passes the result to a Listener. A caller first fills the state with
 * initState or one of its two wrappers, and optionally with setFocusTarget, then shows the
 * fragment. onCreateView binds the views and setupListeners wires the fields, while a delayed task
 * writes the starting values and focuses a field. getWeightKg and getHeightCm reuse the cached
 * weightKg and heightCm while the field text still equals the text the dialog last wrote; after
 * any edit they reparse the fields. The Next button checks both values against fixed ranges before
 * calling onConfirmed and dismissing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsTracker;
import analytics.EventLogger;
import common.UnitConverter;
import fat.burnning.plank.fitness.loseweight.R;
import util.ResultPair;

/**
 * 身高体重输入对话框
 */
public class BodyInfoDialog extends DialogFragment {

    /**
     * Layout modes read by setupListeners and hideHeightInWeightOnlyMode; any value other than 1
     * or 2 gets the combined weight-and-height layout.
     */
    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_ONLY_WEIGHT = 1;
    public static final int LAYOUT_ONLY_HEIGHT = 2;

    /**
     * Set through initState; LAYOUT_ONLY_WEIGHT also makes the Next button skip the height range
     * check.
     */
    private int layoutMode = LAYOUT_DEFAULT;

    /**
     * Values for focusTarget, which only the delayed task in focusInputDelayed reads.
     */
    public static final int FOCUS_ON_WEIGHT = 0;
    public static final int FOCUS_ON_HEIGHT = 1;
    /**
     * Defaults to 0, FOCUS_ON_WEIGHT, so the weight field gets focus unless setFocusTarget runs
     * before that task, about 100 ms after the view is set up.
     */
    private int focusTarget;

    // 上一次输入的体重和身高文本内容
    private String lastWeightText = "";
    /**
     * Text the dialog itself last wrote into the fields. getWeightKg and getHeightCm compare the
     * current text against it to choose between the cached value and a reparse. In feet mode the
     * height key is the feet text followed by the inch text.
     */
    private String lastHeightText = "";

    //身高单位
    private int heightUnit = 3;
    //体重单位
    private int weightUnit = 0;
    /**
     * Holds the weight passed to initState. After a unit switch it holds the value toWeightUnit
     * produced for the new unit, and getWeightKg turns it back with fromWeightUnit while the field
     * text is unchanged.
     */
    private double weightKg;
    /**
     * Stored already converted by toHeightUnit into heightUnit, by initState and by the height
     * switches, and read back through fromHeightUnit. readHeightFromFields reads the feet and inch
     * fields only for unit 3 and the cm field for any other unit.
     */
    private double heightCm;

    /**
     * Receives unit changes, cancel and confirm. onDestroyView clears it, so every callback is
     * guarded by a null check.
     */
    private Listener listener;

    private ConstraintLayout weightLayout;
    private AppCompatTextView weightLabel;
    private AppCompatEditText weightInput;
    private AppCompatTextView weightUnitLabel;

    private AppCompatTextView heightLabel;
    private ConstraintLayout heightCmLayout;
    private AppCompatEditText heightCmInput;

    /**
     * Shared toggle buttons: the left one selects kg and cm together, the right one lb and
     * feet/inch. Their captions depend on layoutMode.
     */
    private TextView heightCmButton;
    private TextView heightInButton;

    /**
     * updateUnitViews shows this layout instead of heightCmLayout when heightUnit is 1 or 3. Feet
     * take whole numbers only; inches may have decimals.
     */
    private ConstraintLayout heightFeetLayout;
    private AppCompatEditText heightFeetInput;
    private AppCompatEditText heightInchInput;

    private AppCompatTextView cancelButton;
    private AppCompatTextView nextButton;

    /**
     * When empty, the Next caption from the layout stays; otherwise setupListeners replaces it.
     */
    private String nextText = "";

    /**
     * Captured on attach and used for strings, colours, the input method service and event
     * logging, so the view code needs the fragment to be attached.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the no-title style with the dialog theme here, before the dialog is created,
        // since setStyle has no effect on a dialog that already exists.
        setStyle(STYLE_NO_TITLE, R.style.BodyInfoDialog);
    }

    /**
     * Stores all caller state. It must run before the view is created, because setupListeners and
     * the delayed focus task read these fields. heightCm is converted into the given heightUnit at
     * once, while weightKg is stored as given and converted only when it is displayed.
     */
    public void initState(int layoutMode, int weightUnit, double weightKg, int heightUnit, double heightCm, Listener listener, String nextBtnText) {
        this.weightUnit = weightUnit;
        this.weightKg = weightKg;
        this.heightUnit = heightUnit;
        this.heightCm = UnitConverter.toHeightUnit(heightCm, this.heightUnit);
        this.listener = listener;
        this.layoutMode = layoutMode;
        this.nextText = nextBtnText;
    }

    public void initWithDefaults(int weightUnit, double weightKg,
                                 int heightUnit, double heightCm,
                                 Listener listener) {
        // Combined layout, with the Next caption taken from the layout file.
        initState(LAYOUT_DEFAULT, weightUnit, weightKg, heightUnit, heightCm, listener, "");
    }

    public void initWithTitle(int weightUnit, double weightKg,
                              int heightUnit, double heightCm,
                              Listener listener, String nextText) {
        // Combined layout with a custom Next caption.
        initState(LAYOUT_DEFAULT, weightUnit, weightKg, heightUnit, heightCm, listener, nextText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_body_info, null);
        // Views must be bound before setupListeners, which dereferences every view field without
        // null checks.
        bindViews(v);
        prepareViews();
        setupListeners();

        // Window configuration runs after the views are bound, because requireDialog supplies the hosting
        // dialog's window.
        requireDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    private void bindViews(View v) {
        weightLayout = v.findViewById(R.id.weight_layout);
        weightLabel = v.findViewById(R.id.weight_label);
        weightInput = v.findViewById(R.id.weight_input);
        weightUnitLabel = v.findViewById(R.id.weight_unit_label);

        heightLabel = v.findViewById(R.id.height_label);
        heightCmLayout = v.findViewById(R.id.height_cm_layout);
        heightCmInput = v.findViewById(R.id.height_cm_input);

        heightFeetLayout = v.findViewById(R.id.height_ft_layout);
        heightFeetInput = v.findViewById(R.id.height_ft_input);
        heightInchInput = v.findViewById(R.id.height_in_input);

        heightCmButton = v.findViewById(R.id.left_unit_button);
        heightInButton = v.findViewById(R.id.right_unit_button);

        cancelButton = v.findViewById(R.id.cancel_button);
        nextButton = v.findViewById(R.id.next_button);
    }

    private void prepareViews() {

    }

    private void setupListeners() {

        // Each label gets a colon appended to the localized text.
        weightLabel.setText(activity.getText(R.string.weight) + " :");
        heightLabel.setText(activity.getText(R.string.height) + " :");
        // Only visibility and button captions are chosen here. updateUnitViews, at the end of this
        // method, recomputes height visibility from heightUnit and then hides the height views
        // again for weight-only mode.
        if (layoutMode == LAYOUT_ONLY_HEIGHT) {
            // 只显示身高
            heightLabel.setVisibility(View.VISIBLE);
            heightCmLayout.setVisibility(View.VISIBLE);
            heightFeetLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);

            // In height-only mode the toggle buttons read CM and IN, yet tapping them still
            // switches the weight unit as well.
            heightCmButton.setText("CM");
            heightInButton.setText("IN");
        } else if (layoutMode == LAYOUT_ONLY_WEIGHT) {
            // 只显示体重
            weightLayout.setVisibility(View.VISIBLE);
            heightLabel.setVisibility(View.GONE);
            heightCmLayout.setVisibility(View.GONE);
            heightFeetLayout.setVisibility(View.GONE);

            // Weight-only mode reuses the same buttons as KG and LB toggles; they still switch the
            // hidden height unit too.
            heightCmButton.setText("KG");
            heightInButton.setText("LB");
        } else {
            weightLayout.setVisibility(View.VISIBLE);
            heightLabel.setVisibility(View.VISIBLE);
            heightCmLayout.setVisibility(View.VISIBLE);
            heightFeetLayout.setVisibility(View.GONE);

            heightCmButton.setText(activity.getText(R.string.unit_metric));
            heightInButton.setText(activity.getText(R.string.unit_imperial));
        }

        // TextUtils.isEmpty treats null and the empty string alike, so both keep the caption from
        // the layout.
        if (!TextUtils.isEmpty(nextText)) {
            nextButton.setText(nextText);
        }

        // 延迟设置输入框焦点并弹出软键盘
        focusInputDelayed();

        // Asks the window to show the keyboard when the dialog appears. The delayed task also
        // calls showSoftInput on the field it focuses.
        if (requireDialog() != null && requireDialog().getWindow() != null) {
            // 软键盘默认弹出
            requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // On a touch the weight text is reread and rewritten with two decimals, through a
        // fromWeightUnit/toWeightUnit round trip in the current unit. A zero value clears the
        // field so the user types from scratch. The listener runs for every motion event of the
        // touch, not just the first.
        weightInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                weightInput.requestFocus();
                double weight = readWeightFromField();
                if (weight == 0) {
                    weightInput.setText("");
                } else {
                    weightInput.setText(UnitConverter.format(2, UnitConverter.toWeightUnit(weight, weightUnit)));
                }
                weightInput.setSelection(weightInput.getText().toString().length());
                // Returning false lets the EditText still handle the touch, so cursor placement
                // and the keyboard work as usual.
                return false;
            }
        });
        // Losing focus rewrites the text with two decimals; an empty or unparsable field becomes
        // whatever 0 formats to. updateUnitViews triggers this by clearing focus.
        weightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    weightInput.setText(UnitConverter.format(2, UnitConverter.toWeightUnit(readWeightFromField(), weightUnit)));
                }
            }
        });

        //单位切换
        heightCmButton.setOnClickListener(new View.OnClickListener() {
            // Metric toggle: focuses and selects the cm field and asks for the keyboard before
            // switching units. switchHeightToCm then rewrites the field and focuses it again.
            @Override
            public void onClick(View v) {
                heightCmInput.requestFocus();
                Selection.selectAll(heightCmInput.getText());
                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(heightCmInput, 0);
                // Weight switches first. Both calls log their analytics event even when the unit
                // already matches.
                switchWeightToKg();
                switchHeightToCm();
            }
        });
        heightInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Imperial toggle, mirroring the metric one but using the feet field.
                heightFeetInput.requestFocus();
                Selection.selectAll(heightFeetInput.getText());
                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(heightFeetInput, 0);
                switchWeightToLb();
                switchHeightToIn();
            }
        });

        // Same round-trip reformatting as the weight field, but with one decimal; a zero value
        // clears the field for typing.
        heightCmInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                heightCmInput.requestFocus();
                double height = readHeightFromFields();
                if (height == 0) {
                    heightCmInput.setText("");
                } else {
                    heightCmInput.setText(UnitConverter.format(1, UnitConverter.toHeightUnit(height, heightUnit)));
                }
                heightCmInput.setSelection(heightCmInput.getText().toString().length());
                return false;
            }
        });
        // Rewrites the field with one decimal when focus leaves. readHeightFromFields yields 0 for
        // an empty, '.' or unparsable entry.
        heightCmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    heightCmInput.setText(UnitConverter.format(1, UnitConverter.toHeightUnit(readHeightFromFields(), heightUnit)));
                }
            }
        });

        // Normalizes the feet text: '05' becomes '5', and '0' becomes empty. A non-integer such as
        // '5.5' throws; the error is printed and the text stays as typed.
        heightFeetInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                heightFeetInput.requestFocus();
                if (heightFeetInput.getText() != null && !heightFeetInput.getText().toString().trim().equals("")) {
                    try {
                        Integer feet = Integer.parseInt(heightFeetInput.getText().toString().trim());
                        if (feet == 0) {
                            heightFeetInput.setText("");
                        } else {
                            heightFeetInput.setText(String.valueOf(feet));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The cursor moves to the end only when the field had non-blank text.
                    heightFeetInput.setSelection(heightFeetInput.getText().toString().length());
                }

                return false;
            }
        });

        // Blank feet text becomes '0' when focus leaves, so the field never stays empty after the
        // user moves on.
        heightFeetInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String feet = heightFeetInput.getText().toString().trim();
                    feet = TextUtils.isEmpty(feet) ? "0" : feet;
                    heightFeetInput.setText(feet);
                }
            }
        });

        // Strips the unit_in text, then rewrites the number through Double: '7.50' becomes '7.5',
        // and '0' or '0.0' becomes empty. Blank and '.' are left alone.
        heightInchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                heightInchInput.requestFocus();
                if (heightInchInput.getText() != null) {
                    String value = heightInchInput.getText().toString().trim().replace(getString(R.string.unit_in), "").trim();
                    if (!value.equals("") && !value.equals(".")) {
                        try {
                            Double inch = Double.parseDouble(value);
                            if (inch == 0) {
                                heightInchInput.setText("");
                            } else {
                                heightInchInput.setText(String.valueOf(inch));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike the feet handler, this moves the cursor to the end even when the
                    // field is blank.
                    heightInchInput.setSelection(heightInchInput.getText().toString().length());
                }
                return false;
            }
        });

        // Blank inch text becomes '0' when focus leaves; any other text, even unparsable, is kept.
        heightInchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String inch = heightInchInput.getText().toString().trim();
                    inch = TextUtils.isEmpty(inch) ? "0" : inch;
                    heightInchInput.setText(inch);
                }
            }
        });

        // Cancel notifies the listener before logging and dismissing, so the callback runs while
        // the dialog is still showing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelled();
                }
                EventLogger.logEvent(activity, "身高体重输入对话框", "点击CANCEL");
                AnalyticsTracker.getInstance().track("身高体重输入对话框-点击CANCEL");
                dismissDialog();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weight is always reparsed from the field here, never taken from the weightKg
                // cache.
                double w = readWeightFromField();
                // A negative weight passes; otherwise it must lie from 44.09 to 2200 inclusive.
                // For example, 44.0 and an empty field, which parses as 0, fail; 44.09 and 2200.0
                // pass; 2200.01 fails.
                if (Double.compare(w, 0.0D) < 0 || (Double.compare(w, 44.09) >= 0 && Double.compare(w, 2200.0) <= 0)) {
                    double h = getHeightCm();
                    // Same rule for height: negative passes, otherwise it must lie from 20 to 400
                    // inclusive. The value comes from getHeightCm, so untouched fields reuse the
                    // cached heightCm instead of reparsing the rounded text. Weight-only mode skips
                    // the height check.
                    if (layoutMode == LAYOUT_ONLY_WEIGHT || Double.compare(h, 0.0D) < 0 || (Double.compare(h, 20.0) >= 0 && Double.compare(h, 400.0) <= 0)) {
                        //正确
                        EventLogger.logEvent(activity, "体检单", "体重输入-成功");
                        // Both success events are logged even in the single-field modes.
                        EventLogger.logEvent(activity, "体检单", "身高输入-成功");
                        EventLogger.logEvent(activity, "身高体重输入对话框", "点击NEXT-成功");
                        AnalyticsTracker.getInstance().track("身高体重输入对话框-点击NEXT");
                        if (listener != null) {
                            // The values passed on are those after fromWeightUnit and the height
                            // conversion, not the raw field text.
                            listener.onConfirmed(w, h);
                        }
                        dismissDialog();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), getString(R.string.invalid_height), Toast.LENGTH_SHORT).show();
                        EventLogger.logEvent(activity, "身高体重输入对话框", "点击NEXT-失败-身高输入不合法");
                        EventLogger.logEvent(activity, "体检单", "身高输入-失败-不合法");
                        // The rejected height is logged as typed. For unit 3 it takes the form
                        // '<feet>FT <inch>IN' with the unit texts removed; any other unit logs the
                        // cm field with CM appended.
                        if (heightUnit == 3) {
                            EventLogger.logEvent(activity, "无效身高输入", heightFeetInput.getText().toString().replace(getString(R.string.unit_ft), "").trim() + "FT " + heightInchInput.getText().toString().replace(getString(R.string.unit_in), "").trim() + "IN");
                        } else {
                            EventLogger.logEvent(activity, "无效身高输入", heightCmInput.getText().toString().trim() + "CM");
                        }
                    }

                } else {
                    Toast.makeText(activity.getApplicationContext(), getString(R.string.invalid_weight), Toast.LENGTH_SHORT).show();
                    EventLogger.logEvent(activity, "身高体重输入对话框", "点击NEXT-失败-体重输入不合法");
                    EventLogger.logEvent(activity, "体检单", "体重输入-失败-不合法");
                    String weightStr = "";
                    // Invalid weight text is logged only when the field is not empty. It is tagged
                    // KG when weightUnit is 1 and LB otherwise.
                    if (weightInput.getText() != null && !TextUtils.isEmpty(weightInput.getText().toString())) {
                        weightStr = weightInput.getText().toString().replace(getString(R.string.unit_kg), "").replace(getString(R.string.unit_lb), "").trim() + (weightUnit == 1 ? "KG" : "LB");
                        EventLogger.logEvent(activity, "无效体重", weightStr);
                    }
                }
            }
        });

        // Runs last so the buttons, weight label and height layouts match the units from
        // initState. It also clears focus on every field, which fires the focus-loss handlers
        // above.
        updateUnitViews();
    }

    /**
     * 切换体重单位到（KG）
     */
    private void switchWeightToKg() {
        // The current weight is read before weightUnit changes, because getWeightKg converts with
        // the unit in force. The new text is saved in lastWeightText, so a later getWeightKg with
        // unchanged text returns the cached weightKg instead of reparsing the two-decimal text.
        if (weightUnit != 1) {
            double w = getWeightKg();
            weightUnit = 1;
            if (listener != null) {
                listener.onWeightUnitChanged(weightUnit);
            }
            weightKg = UnitConverter.toWeightUnit(w, weightUnit);
            String value = UnitConverter.format(2, weightKg);
            weightInput.setText(value);
            lastWeightText = value;
            updateUnitViews();
        }
        // Logged on every call, including when the unit was already kg.
        EventLogger.logEvent(activity, "身高体重输入对话框", "切换体重单位-KG");
        AnalyticsTracker.getInstance().track("身高体重输入对话框-切换体重单位-KG");
    }

    /**
     * 切换体重单位到（LB）
     */
    private void switchWeightToLb() {
        // Mirror of switchWeightToKg for unit 0.
        if (weightUnit != 0) {
            double w = getWeightKg();
            weightUnit = 0;
            if (listener != null) {
                listener.onWeightUnitChanged(weightUnit);
            }
            weightKg = UnitConverter.toWeightUnit(w, weightUnit);
            String value = UnitConverter.format(2, weightKg);
            weightInput.setText(value);
            lastWeightText = value;
            updateUnitViews();
        }
        EventLogger.logEvent(activity, "身高体重输入对话框", "切换体重单位-LB");
        AnalyticsTracker.getInstance().track("身高体重输入对话框-切换体重单位-LB");
    }

    /**
     * 切换身高单位到(CM)
     */
    private void switchHeightToCm() {
        Log.e("----unit---", heightUnit + "");
        // getHeightCm must run before heightUnit changes, since it picks the fields and the
        // conversion from the old unit. updateUnitViews then swaps the layouts, showHeight writes
        // the value and sets lastHeightText, and heightCm is cached in the new unit so an
        // untouched field reuses it.
        if (heightUnit != 0) {
            double value = getHeightCm();
            heightUnit = 0;
            if (listener != null) {
                listener.onHeightUnitChanged(heightUnit);
            }
            updateUnitViews();
            showHeight(value);
            // Stored after showHeight, so the text key and the cache describe the same value.
            heightCm = UnitConverter.toHeightUnit(value, heightUnit);
            heightCmInput.requestFocus();
        }
        EventLogger.logEvent(activity, "身高体重输入对话框", "切换身高单位-CM");
        AnalyticsTracker.getInstance().track("身高体重输入对话框-切换身高单位-CM");
    }

    /**
     * 切换身高单位到(IN)
     */
    private void switchHeightToIn() {
        Log.e("----unit---", heightUnit + "");
        // Same sequence as switchHeightToCm, targeting unit 3 and the feet field.
        if (heightUnit != 3) {
            double value = getHeightCm();
            heightUnit = 3;
            if (listener != null) {
                listener.onHeightUnitChanged(heightUnit);
            }
            updateUnitViews();
            showHeight(value);
            heightCm = UnitConverter.toHeightUnit(value, heightUnit);
            heightFeetInput.requestFocus();
        }
        EventLogger.logEvent(activity, "身高体重输入对话框", "切换身高单位-IN");
        AnalyticsTracker.getInstance().track("身高体重输入对话框-切换身高单位-IN");
    }

    /**
     * 获取身高（CM）
     */
    private double getHeightCm() {
        // Builds the same key that showHeight stores: in feet mode the trimmed feet text followed
        // by the inch text, so '5' and '7.0' give '57.0'. A match returns the cached heightCm
        // converted back with fromHeightUnit; any edit falls through to readHeightFromFields.
        String heightStr = "";
        if (heightUnit == 3) {
            heightStr = heightFeetInput.getText().toString().trim() + heightInchInput.getText().toString().trim();
        } else {
            heightStr = heightCmInput.getText().toString().trim();
        }
        if (lastHeightText.compareTo(heightStr) == 0) {
            return UnitConverter.fromHeightUnit(heightCm, heightUnit);
        } else {
            return readHeightFromFields();
        }
    }

    /**
     * Weight counterpart of getHeightCm. Unchanged text returns the cached weightKg through
     * fromWeightUnit; edited text is parsed anew by parseWeight.
     */
    private double getWeightKg() {
        String str = weightInput.getText().toString().trim();
        if (lastWeightText.compareTo(str) == 0) {
            return UnitConverter.fromWeightUnit(weightKg, weightUnit);
        } else {
            return parseWeight(str);
        }
    }

    /**
     * 从输入框读取身高，换算为CM
     */
    private double readHeightFromFields() {
        // In feet mode the value before conversion is in inches: feet '5' and inches '7.5' give
        // 7.5 + 5 * 12 = 67.5. Feet must be an integer, so '5.5' throws and the whole height
        // becomes 0.0.
        double heightValue;
        try {
            if (heightUnit == 3) {
                String feetInputString = heightFeetInput.getText().toString().trim().replace(getString(R.string.unit_ft), "").trim();
                // Blank or '.' counts as zero for feet, inches and cm alike.
                int feetInputNumber = Integer.parseInt(feetInputString.equals("") || feetInputString.equals(".") ? "0" : feetInputString);

                String inchInputString = heightInchInput.getText().toString().trim().replace(getString(R.string.unit_in), "").trim();
                heightValue = Double.parseDouble(inchInputString.equals("") || inchInputString.equals(".") ? "0" : inchInputString);
                heightValue += feetInputNumber * 12;
            } else {
                String cmHeightString = heightCmInput.getText().toString().trim().replace(getString(R.string.unit_cm), "").trim();
                heightValue = Double.parseDouble(cmHeightString.equals("") || cmHeightString.equals(".") ? "0" : cmHeightString);
            }
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
            heightValue = 0.0;
        }

        // Converted with fromHeightUnit for the current unit, the same conversion getHeightCm
        // applies to its cached value.
        return UnitConverter.fromHeightUnit(heightValue, heightUnit);
    }

    /**
     * 从输入框读取体重输入的值
     */
    private double readWeightFromField() {
        // Always parses the visible text, bypassing the lastWeightText cache.
        String str = weightInput.getText().toString().trim();
        return parseWeight(str);
    }

    /**
     * Removes the unit_kg and unit_lb texts, treats blank or '.' as zero, and converts with
     * fromWeightUnit for the current weightUnit. Unparsable text such as '7a' is printed and
     * yields 0.0, which the Next button then rejects.
     */
    private double parseWeight(String str) {
        String weightStr;
        double kg;
        try {
            weightStr = str.replace(getString(R.string.unit_kg), "").replace(getString(R.string.unit_lb), "").trim();
            kg = Double.parseDouble(weightStr.equals("") || weightStr.equals(".") ? "0" : weightStr);
            kg = UnitConverter.fromWeightUnit(kg, weightUnit);
            return kg;
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Posts the focus work 100 ms later, so it runs after setupListeners has finished.
     * setupListeners ends with updateUnitViews, which clears focus from every field and would undo
     * an earlier focus request.
     */
    private void focusInputDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Selects the whole text before focusing, so typing replaces it.
                    // FOCUS_ON_HEIGHT picks the feet field when heightUnit is 3 and the cm field
                    // otherwise.
                    if (focusTarget == FOCUS_ON_WEIGHT) {
                        if (weightInput != null) {
                            weightInput.setSelection(0, weightInput.getText().length());
                            weightInput.requestFocus();

                            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(weightInput, 0);
                        }
                    } else if (focusTarget == FOCUS_ON_HEIGHT) {
                        if (heightUnit == 3) {
                            if (heightFeetInput != null) {
                                heightFeetInput.setSelection(0, heightFeetInput.getText().length());
                                heightFeetInput.requestFocus();
                                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                keyboard.showSoftInput(heightFeetInput, 0);
                            }
                        } else {
                            if (heightCmInput != null) {
                                heightCmInput.setSelection(0, heightCmInput.getText().length());
                                heightCmInput.requestFocus();
                                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                keyboard.showSoftInput(heightCmInput, 0);
                            }
                        }
                    }

                    // Starting values are written after focusing: the weight with two decimals via
                    // toWeightUnit, and the height via showHeight from the cached heightCm. Any
                    // exception in this task is printed and ignored.
                    double weight = UnitConverter.toWeightUnit(weightKg, weightUnit);
                    weightInput.setText(UnitConverter.format(2, weight));

                    double height = UnitConverter.fromHeightUnit(heightCm, heightUnit);
                    showHeight(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Writes a height into the fields that match heightUnit and records the written text in
     * lastHeightText for the cache check in getHeightCm. In feet mode the pair comes from
     * splitFeetInches, and the inch part is printed by String.valueOf, so 7 becomes '7.0'.
     */
    private void showHeight(double cm) {
        if (heightUnit == 3) {
            heightLabel.setVisibility(View.VISIBLE);
            heightCmLayout.setVisibility(View.GONE);
            heightFeetLayout.setVisibility(View.VISIBLE);
            ResultPair hgPair = UnitConverter.splitFeetInches(UnitConverter.toHeightUnit(cm, heightUnit));
            int ftHeightValue = (int) hgPair.first;
            double inHeightValue = (double) hgPair.second;

            String strFt = String.valueOf(ftHeightValue);
            String strIn = String.valueOf(inHeightValue);

            lastHeightText = strFt + strIn;
            heightFeetInput.setText(strFt);
            // Selecting all lets the next keystroke replace the feet value.
            Selection.selectAll(heightFeetInput.getText());

            heightInchInput.setText(strIn);

        } else {
            heightLabel.setVisibility(View.VISIBLE);
            heightCmLayout.setVisibility(View.VISIBLE);
            heightFeetLayout.setVisibility(View.GONE);
            // One decimal, the same precision the cm touch and focus handlers use.
            String value = UnitConverter.format(1, UnitConverter.toHeightUnit(cm, heightUnit));
            heightCmInput.setText(value);
            Selection.selectAll(heightCmInput.getText());
            lastHeightText = value;
        }
        // Runs last because the branches above make the height views visible unconditionally.
        hideHeightInWeightOnlyMode();
    }

    /**
     * Called at the end of showHeight and updateUnitViews to undo their visibility changes in
     * weight-only mode.
     */
    private void hideHeightInWeightOnlyMode() {
        if (layoutMode == LAYOUT_ONLY_WEIGHT) {
            heightLabel.setVisibility(View.GONE);
            heightCmLayout.setVisibility(View.GONE);
            heightFeetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing focus first fires each field's focus-loss handler, which normalizes the text before
     * the unit views change.
     */
    private void updateUnitViews() {
        heightFeetInput.clearFocus();
        heightInchInput.clearFocus();
        heightCmInput.clearFocus();
        weightInput.clearFocus();

        // Both switches style the same two buttons. The height switch runs second, so when
        // heightUnit is 0 to 3 the button colours follow the height unit, and this switch's
        // lasting effect is the weight unit label. A weightUnit other than 0 or 1 leaves the label
        // unchanged.
        switch (weightUnit) {
            case 1:
                heightInButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_normal));
                heightInButton.setBackgroundResource(R.drawable.unit_right_normal);

                heightCmButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_selected));
                heightCmButton.setBackgroundResource(R.drawable.unit_left_selected);

                weightUnitLabel.setText(activity.getText(R.string.unit_kg));
                break;
            case 0:
                heightInButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_selected));
                heightInButton.setBackgroundResource(R.drawable.unit_right_selected);

                heightCmButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_normal));
                heightCmButton.setBackgroundResource(R.drawable.unit_left_normal);

                weightUnitLabel.setText(activity.getText(R.string.unit_lb));
                break;
        }

        switch (heightUnit) {
            // Unit 2 is handled like 0, and unit 1 like 3. Any other value leaves the buttons and
            // layouts as they were.
            case 0:
            case 2:
                heightInButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_normal));
                heightInButton.setBackgroundResource(R.drawable.unit_right_normal);

                heightCmButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_selected));
                heightCmButton.setBackgroundResource(R.drawable.unit_left_selected);

                heightLabel.setVisibility(View.VISIBLE);
                heightCmLayout.setVisibility(View.VISIBLE);
                heightFeetLayout.setVisibility(View.GONE);
                break;
            case 1:
            case 3:
                heightInButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_selected));
                heightInButton.setBackgroundResource(R.drawable.unit_right_selected);

                heightCmButton.setTextColor(this.activity.getResources().getColor(R.color.unit_text_normal));
                heightCmButton.setBackgroundResource(R.drawable.unit_left_normal);

                heightLabel.setVisibility(View.VISIBLE);
                heightCmLayout.setVisibility(View.GONE);
                heightFeetLayout.setVisibility(View.VISIBLE);
                break;
        }
        hideHeightInWeightOnlyMode();
    }

    @Override
    public void onDestroyView() {
        // Dropping the listener means later callbacks reach nobody; a reused instance needs
        // setListener or initState again.
        if (listener != null) {
            listener = null;
        }
        super.onDestroyView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Read by the delayed focus task, so it must be set before that task runs.
     */
    public void setFocusTarget(int focusTarget) {
        this.focusTarget = focusTarget;
    }

    /**
     * Runs when the dialog is cancelled, for example with the back key. The Cancel button calls
     * listener.onCancelled itself and then dismisses.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Exceptions from dismiss are printed and ignored, so a dismiss after the state is gone does
        // not crash the click handler.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unit callbacks report the new code right after the field changes and before the fields are
     * rewritten. onConfirmed receives the checked weight and height after unit conversion.
     * onCancelled comes from either the Cancel button or a cancelled dialog.
     */
    public interface Listener {
        void onWeightUnitChanged(int unit);

        void onHeightUnitChanged(int unit);

        void onCancelled();

        void onConfirmed(double w, double h);
    }
}
