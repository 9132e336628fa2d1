/*
 * Collects a body weight and height, converts the weight between pounds and kilograms, and shows a
 * BMI value with a collapsible gauge and a five-choice answer group. onCreateView inflates the
 * layout, binds views, runs setupInputs and setupListeners, wires the click handlers and then
 * calls the subclass hooks. The weight lives in one EditText as text with a unit suffix, and it is
 * parsed back into base units whenever a value is needed. Each text change recomputes the BMI and
 * schedules a refresh of the results-header fragment. Weight and height come from BodyInfoDialog,
 * and without a stored profile a BirthMonthDialog follows.
 */
package app.bmi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import analytics.EventTracker;

import app.ui.dialog.BirthMonthDialog;
import app.ui.dialog.BodyInfoDialog;

import app.analytics.AnalyticsTracker;
import analytics.EventLogger;
import common.UnitConverter;
import util.UnitPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zj.ui.resultpage.view.BMIViewNewStyle;

import java.math.BigDecimal;

import display.DisplayUtils;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Subclasses supply the layout hooks, the button actions and the kg/lb reactions. This base class
 * owns weight parsing, unit switching and the BMI display, and it passes itself as the listener to
 * both dialogs.
 */
public abstract class BmiInputFragment extends BaseLifecycleFragment implements BodyInfoDialog.Listener, BirthMonthDialog.BirthSelectionListener {
    private ViewGroup bmiContainer;
    private BMIViewNewStyle bmiView;
    /**
     * Id of the radio button checked after the last click, or -1 when none is. The next click
     * compares against it to detect a repeated tap.
     */
    private int selectedOption = -1;
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click on an already checked RadioButton leaves the group's checked id unchanged. A
            // match with the remembered id therefore means the same option was tapped twice, and
            // the group is cleared so the options toggle. After clearCheck the next line reads
            // back -1.
            if (selectedOption == selectionGroup.getCheckedRadioButtonId()) {
                selectionGroup.clearCheck();
            }
            selectedOption = selectionGroup.getCheckedRadioButtonId();
            firstOptionIcon.setVisibility(View.INVISIBLE);
            secondOptionIcon.setVisibility(View.INVISIBLE);
            thirdOptionIcon.setVisibility(View.INVISIBLE);
            fourthOptionIcon.setVisibility(View.INVISIBLE);
            fifthOptionIcon.setVisibility(View.INVISIBLE);
            selectionHint.setVisibility(View.GONE);
            // Only the chosen option's icon is shown. The first two options share the low hint
            // text and the other three share the high one; for example, tapping the fourth option
            // shows its icon and hint_option_high.
            if (selectedOption == R.id.option_first) {
                firstOptionIcon.setVisibility(View.VISIBLE);
                selectionHint.setText(R.string.hint_option_low);
            } else if (selectedOption == R.id.option_second) {
                secondOptionIcon.setVisibility(View.VISIBLE);
                selectionHint.setText(R.string.hint_option_low);
            } else if (selectedOption == R.id.option_third) {
                thirdOptionIcon.setVisibility(View.VISIBLE);
                selectionHint.setText(R.string.hint_option_high);
            } else if (selectedOption == R.id.option_fourth) {
                fourthOptionIcon.setVisibility(View.VISIBLE);
                selectionHint.setText(R.string.hint_option_high);
            } else if (selectedOption == R.id.option_fifth) {
                fifthOptionIcon.setVisibility(View.VISIBLE);
                selectionHint.setText(R.string.hint_option_high);
            } else {
                // Reached after a toggle-off or an unknown id, so all icons stay hidden and the
                // hint stays GONE.
                return;
            }
            selectionHint.setVisibility(View.VISIBLE);
        }
    };
    protected Activity hostActivity;
    protected TextView heightPromptText;
    protected TextView titleText;
    protected TextView primaryLabel;
    protected TextView secondaryLabel;
    private ImageView indicatorImage;
    protected SwitchCompat toggleSwitch;
    protected ViewGroup bottomContainer;
    protected RadioGroup selectionGroup;
    protected FrameLayout frameContainer;
    protected TextView selectionHint;

    protected LinearLayout infoLayout;
    protected RelativeLayout nextCardLayout;
    /**
     * Profile values come from BirthMonthDialog through onSave. hasNoProfile treats profileTime <=
     * 0 or profileId == -1 as no profile, so the default of 0 for profileTime starts in that
     * state.
     */
    protected int profileId;
    protected long profileTime = 0L;
    protected int pageType = 0;
    protected int pageIndex = 0;
    /**
     * Selected weight unit: 0 is pounds and 1 is kilograms, matching getUnitLabel. parseWeight and
     * every display conversion read it, so it may change only after the old text has been parsed.
     */
    protected int unitIndex = 0;
    /**
     * Weight in the base unit. onConfirmed updates it only for positive values, and refreshBmi
     * overwrites it with whatever the field parses to.
     */
    protected double currentWeight = 0.0;
    protected double heightCm = 0.0;
    /**
     * Height unit choice handed to BodyInfoDialog and updated by onHeightUnitChanged. The BMI math
     * does not read it; it takes heightCm in centimetres.
     */
    protected int heightUnitIndex = 0;
    private GoogleApiClient googleApiClient = null;

    /**
     * 体重可编辑变量
     */
    private EditText inputEdit;
    /**
     * 转化体重的显示状态
     */
    private TextView convertedHint;
    private EditText convertedEdit;
    /**
     * 背景布局容器
     */
    private View rootView;
    private RadioButton firstOptionButton;
    private RadioButton secondOptionButton;
    private RadioButton thirdOptionButton;
    private RadioButton fourthOptionButton;
    private RadioButton fifthOptionButton;
    private ImageView firstOptionIcon;
    private ImageView secondOptionIcon;
    private ImageView thirdOptionIcon;
    private ImageView fourthOptionIcon;
    private ImageView fifthOptionIcon;

    private TextView resultLabel;
    /**
     * bmi值
     */
    private TextView bmiText;
    private ImageView emptyStateIcon;
    public NestedScrollView scrollView;
    private TextView lbLabel;
    private TextView kgLabel;
    private RelativeLayout lbUnitLayout;
    private RelativeLayout kgUnitLayout;
    protected ImageView bmiToggleIcon;
    private ImageView arrowImage;
    /**
     * Last computed BMI, reset to 0 when weight or height is missing. setupListeners treats 0 as
     * "not yet computed".
     */
    private double bmiValue;
    /**
     * Unrounded display-unit weight from the last kg/lb tap. readInputWeight reuses it while the
     * field still shows lastInputText.
     */
    private double storedWeight;
    protected Button feedbackButton;
    protected View editButtonView;
    private View addReminderView;
    protected View tipView;
    private View actionView;
    private View editView;

    /**
     * Subclass hook reached from setupClicks through initDefaults, after the views are bound and
     * the weight listeners are installed.
     */
    protected abstract void setupFeatures();

    /**
     * Runs the setupFeatures hook; setupClicks calls it before the unit labels are drawn.
     */
    private void initDefaults() {
        setupFeatures();
    }

    @Override
    public void onSave(int profileId, long profileTime) {
        this.profileId = profileId;
        this.profileTime = profileTime;
        refreshResultHeader();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * Requires bindViews to have run, since every listener here attaches to a bound view. The
     * order is unit labels first, then the subclass's secondary views, then the click handlers.
     */
    protected void setupClicks() {
        // Keeps the soft keyboard from opening on its own when the window gains focus; the weight
        // field opens it explicitly from its touch listener.
        this.getActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initDefaults();
        updateUnitLabels();
        setupSecondaryViews();
        // Each handler below logs the tap to EventLogger and AnalyticsTracker under getPageTag()
        // before acting. The tip view's handler calls onTipClicked without logging.
        addReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(hostActivity, getPageTag(), "点击ADD REMINDER");
                AnalyticsTracker.getInstance().track(getPageTag() + "-点击ADD REMINDER");
                onAddReminderClicked();
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(hostActivity, getPageTag(), "点击BMI EDIT ICON");
                AnalyticsTracker.getInstance().track(getPageTag() + "-点击BMI EDIT ICON");
                showDefaultInputDialog();
            }
        });
        editButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EventLogger.logEvent(hostActivity, getPageTag(), "点击BMI EDIT");
                AnalyticsTracker.getInstance().track(getPageTag() + "-点击BMI EDIT");
                showDefaultInputDialog();
            }
        });
        // The prompt string is parsed as HTML, so markup in the resource is rendered rather than
        // shown literally.
        heightPromptText.setText(Html.fromHtml(hostActivity.getString(R.string.enter_height_prompt)));
        heightPromptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EventLogger.logEvent(hostActivity, getPageTag(), "点击输入身高");
                AnalyticsTracker.getInstance().track(getPageTag() + "-点击输入身高");
                // Focus target 1 is used for the height prompt; the edit buttons and onPrevious
                // pass 0 through showDefaultInputDialog.
                showInputDialog(1);
            }
        });
        // All five options share one listener, which reads the current choice from the group
        // itself.
        firstOptionButton.setOnClickListener(this.optionClickListener);
        secondOptionButton.setOnClickListener(this.optionClickListener);
        thirdOptionButton.setOnClickListener(this.optionClickListener);
        fourthOptionButton.setOnClickListener(this.optionClickListener);
        fifthOptionButton.setOnClickListener(this.optionClickListener);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EventLogger.logEvent(hostActivity, getPageTag(), "点击反馈");
                AnalyticsTracker.getInstance().track(getPageTag() + "-点击反馈");
                onFeedbackClicked();
            }
        });
        nextCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EventLogger.logEvent(hostActivity, getPageTag(), "点击NEXT-卡片按钮");
                AnalyticsTracker.getInstance().track(getPageTag() + "-点击NEXT-卡片按钮");
                onNextCardClicked();
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onTipClicked();
            }
        });
    }

    /**
     * Subclass hook called last in onCreateView, once every view is bound and wired.
     */
    protected abstract void setupViewReady();

    /**
     * Heights below 0.001 cm count as missing, so a height of 0 makes the panel show the height
     * prompt instead of the gauge and the empty-state icon instead of the edit button.
     */
    protected boolean isHeightEmpty() {
        return Double.compare(getHeightCm(), 0.001) < 0;
    }

    /**
     * Called from the add-reminder click after the tap has been logged.
     */
    protected abstract void onAddReminderClicked();

    /**
     * Called from the feedback button after the tap has been logged.
     */
    protected abstract void onFeedbackClicked();

    protected abstract void onTipClicked();

    /**
     * Called from the next-card layout after the tap has been logged.
     */
    protected abstract void onNextCardClicked();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = this.getActivity();
        // Inflating with a null parent means layout parameters on the layout's root element are
        // not resolved against a container.
        rootView = inflater.inflate(getLayoutResId(), null);
        bindViews(rootView);
        initAll();
        setupClicks();
        setupViewReady();
        return rootView;
    }

    /**
     * Called from onSave, onDialogDismissed, onConfirmed and every text change in the weight
     * field, so each keystroke posts its own delayed refresh.
     */
    protected void refreshResultHeader() {
        // Delayed by 200 ms and wrapped in a catch-all. The header fragment is refreshed only if
        // it can be found by its tag, isAdded() returns true, and it is a BaseResultHeaderFragment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (null != hostActivity && hostActivity instanceof AppCompatActivity) {
                        androidx.fragment.app.Fragment f = ((AppCompatActivity) hostActivity).getSupportFragmentManager().findFragmentByTag("BaseResultHeaderFragment");
                        if (f != null && f.isAdded() && f instanceof BaseResultHeaderFragment) {
                            Log.e("-refreshCal-", "refreshCal");
                            ((BaseResultHeaderFragment) f).refreshCalories("From ProfileDialog");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    public void showDefaultInputDialog() {
        showInputDialog(0);
    }

    /**
     * Hides the keyboard, then opens the weight/height dialog with this fragment passed as its
     * listener. The argument i selects which field the dialog focuses.
     */
    public void showInputDialog(final int i) {
        try {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            BodyInfoDialog dialog = new BodyInfoDialog();
            dialog.setFocusTarget(i);
            // Without a profile the dialog gets the defaults setup; otherwise it also gets the
            // input_dialog_title text. Both variants receive the parsed base-unit weight, heightCm
            // and both unit indexes.
            if (hasNoProfile()) {
                dialog.initWithDefaults(unitIndex, getWeightValue(), heightUnitIndex, heightCm, BmiInputFragment.this);
            } else {
                dialog.initWithTitle(unitIndex, getWeightValue(), heightUnitIndex, heightCm, BmiInputFragment.this, hostActivity.getString(R.string.input_dialog_title));
            }
            dialog.show(((AppCompatActivity) hostActivity).getSupportFragmentManager(), "InputWeightHeightDialog");

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the birth-month dialog preloaded with the stored profile. onSave receives its result,
     * and onCancelled ignores a cancel.
     */
    public void showProfileDialog() {
        try {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            BirthMonthDialog birthMonthDialog = new BirthMonthDialog();
            birthMonthDialog.setInitialValues(profileId, profileTime, this);
            birthMonthDialog.show(((AppCompatActivity) hostActivity).getSupportFragmentManager(), "ProfileDialog");

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called in setupClicks after the unit labels are set and before the click listeners are
     * attached.
     */
    protected abstract void setupSecondaryViews();

    /**
     * Called only after a tap on the kg label has actually switched to kilograms and the labels
     * have been redrawn.
     */
    protected abstract void onKilogramSelected();

    protected abstract void onPoundSelected();

    @Override
    public void onDialogDismissed() {
        refreshResultHeader();
    }

    @Override
    public void onHeightUnitChanged(int index) {
        this.heightUnitIndex = index;
    }

    /**
     * True when either profile field is unset. profileTime starts at 0, so this holds until onSave
     * stores a positive time.
     */
    private boolean hasNoProfile() {
        return profileTime <= 0 || profileId == -1;
    }

    /**
     * Maps the five option ids to positions 0 to 4. Any other id, including -1 after clearCheck,
     * maps to -1.
     */
    protected int indexOfOption(int checkedId) {
        if (checkedId == R.id.option_first) {
            return 0;
        } else if (checkedId == R.id.option_second) {
            return 1;
        } else if (checkedId == R.id.option_third) {
            return 2;
        } else if (checkedId == R.id.option_fourth) {
            return 3;
        } else if (checkedId == R.id.option_fifth) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Looks up every view by id from the inflated root; the BMI gauge is the one view built in
     * code.
     */
    protected void bindViews(View root) {
        View container = root;
        scrollView = container.findViewById(R.id.scroll_view);
        titleText = container.findViewById(R.id.tv_title);
        tipView = container.findViewById(R.id.tip_view);
        inputEdit = container.findViewById(R.id.et_weight);
        kgUnitLayout = container.findViewById(R.id.layout_kg);
        kgLabel = container.findViewById(R.id.tv_kg);
        lbUnitLayout = container.findViewById(R.id.layout_lb);
        lbLabel = container.findViewById(R.id.tv_lb);
        bmiContainer = container.findViewById(R.id.bmi_container);
        // The gauge is created here and inserted at index 0, so it comes before any children the
        // layout already gives bmi_container.
        bmiView = new BMIViewNewStyle(hostActivity);
        bmiView.setRectHeightPx(getBmiRectHeight());
        bmiContainer.addView(bmiView, 0);
        heightPromptText = container.findViewById(R.id.tv_height_prompt);

        frameContainer = container.findViewById(R.id.frame_container);

        feedbackButton = container.findViewById(R.id.btn_feedback);
        selectionGroup = container.findViewById(R.id.option_group);
        firstOptionButton = container.findViewById(R.id.option_first);
        secondOptionButton = container.findViewById(R.id.option_second);
        thirdOptionButton = container.findViewById(R.id.option_third);
        fourthOptionButton = container.findViewById(R.id.option_fourth);
        fifthOptionButton = container.findViewById(R.id.option_fifth);
        selectionHint = container.findViewById(R.id.tv_option_hint);
        firstOptionIcon = container.findViewById(R.id.iv_option_first);
        secondOptionIcon = container.findViewById(R.id.iv_option_second);
        thirdOptionIcon = container.findViewById(R.id.iv_option_third);
        fourthOptionIcon = container.findViewById(R.id.iv_option_fourth);
        fifthOptionIcon = container.findViewById(R.id.iv_option_fifth);
        nextCardLayout = container.findViewById(R.id.layout_next_card);

        bottomContainer = container.findViewById(R.id.bottom_container);
        toggleSwitch = container.findViewById(R.id.toggle_switch);
        primaryLabel = container.findViewById(R.id.tv_primary);
        secondaryLabel = container.findViewById(R.id.tv_secondary);
        indicatorImage = container.findViewById(R.id.iv_indicator);

        convertedHint = container.findViewById(R.id.tv_weight_hint);
        // 与inputEdit是同一个输入框控件
        convertedEdit = container.findViewById(R.id.et_weight);
        arrowImage = container.findViewById(R.id.iv_arrow);
        resultLabel = container.findViewById(R.id.tv_bmi_label);
        bmiText = container.findViewById(R.id.tv_bmi_value);
        emptyStateIcon = container.findViewById(R.id.iv_empty_state);
        bmiToggleIcon = container.findViewById(R.id.iv_bmi_toggle);
        editButtonView = container.findViewById(R.id.edit_button);
        infoLayout = container.findViewById(R.id.info_layout);
        addReminderView = container.findViewById(R.id.add_reminder);
        actionView = container.findViewById(R.id.action_view);
        editView = container.findViewById(R.id.edit_icon);
    }

    @Override
    public void onConfirmed(double weight, double height) {
        if (Double.compare(weight, 0) > 0) {
            currentWeight = weight;
        }
        if (Double.compare(height, 0) > 0) {

            heightCm = height;
        }
        // updateUnitLabels hides the keyboard and clears focus before the new weight text is
        // written. Writing that text fires the text watcher, which recomputes the BMI from the
        // field and heightCm.
        updateUnitLabels();
        updateConvertedWeight(weight);
        updateBmi(weight, height);
        // A confirmation made without a profile leads straight into the birth-month dialog.
        if (hasNoProfile()) {
            showProfileDialog();
        }
        updateEditVisibility();
        refreshResultHeader();
    }

    /**
     * Used as the event category and as the prefix of every tracked event name; subclasses may
     * override it.
     */
    protected String getPageTag() {
        return "运动结果输入界面";
    }

    /**
     * Overridable source of the height. isHeightEmpty and refreshBmi read it, while onConfirmed
     * passes its own height argument to updateBmi.
     */
    protected double getHeightCm() {
        return heightCm;
    }

    protected int getLayoutResId() {
        return R.layout.layout_bmi_input;
    }

    /**
     * Value handed to the gauge's setRectHeightPx when bindViews creates it.
     */
    protected float getBmiRectHeight() {
        return 28f;
    }

    /**
     * Re-reads the weight from the field rather than trusting currentWeight, so the BMI follows
     * whatever text is shown, and then stores that value back into currentWeight.
     */
    private void refreshBmi() {
        double weight = getWeightValue();
        currentWeight = weight;

        double height = getHeightCm();

        updateBmi(weight, height);
    }

    /**
     * Expects the weight in pounds and the height in centimetres. Zero or negative input resets
     * the gauge to 0, blanks the text and hides the label.
     */
    private void updateBmi(double weight, double height) {
        if (weight <= 0 || height <= 0) {
            bmiValue = 0;
            bmiView.setBMIValue(0);
            bmiText.setText("");
            resultLabel.setVisibility(View.INVISIBLE);
        } else {
            // 体重以磅保存，换算为千克；身高由厘米换算为米
            double weightInKg = weight / 2.2046226218488;
            double heightM = height / 100.0;
            if (heightM != 0) {
                // Example: 154 lb and 175 cm give 154 / 2.2046226218488 ≈ 69.853 kg and 1.75 m, so
                // the BMI is 69.853 / 3.0625 ≈ 22.809.
                bmiValue = weightInKg / (heightM * heightM);
                bmiView.setBMIValue(bmiValue);
                EventLogger.logEvent(hostActivity, "体检单", "bmi刷新数");
            }

            // The panel is re-shown only while the user keeps it visible; a collapsed panel stays
            // collapsed, though the value still updates.
            if (bmiVisible) {
                showBmiPanel();
            }
            BigDecimal bgValue;
            // Rounds half up to two places before display, so 22.809 is shown as "22.81" followed
            // by bmi_suffix.
            bgValue = new BigDecimal(bmiValue).setScale(2, BigDecimal.ROUND_HALF_UP);
            bmiText.setText(bgValue.toPlainString() + getResources().getString(R.string.bmi_suffix));
            resultLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads convertedEdit, which is the same et_weight view as inputEdit. Returns the weight in
     * the base unit, or 0 for empty or unparsable text.
     */
    public double getWeightValue() {
        String weightText = convertedEdit.getText().toString().trim();
        return parseWeight(weightText);
    }

    /**
     * Converts a base-unit weight to the selected unit and writes it into the field.
     */
    private void updateConvertedWeight(double weight) {
        double convertedWeight = UnitConverter.toDisplayUnit(weight, unitIndex);
        updateConvertedValue(convertedWeight);
    }

    /**
     * Even when the panel is requested, a missing height swaps the gauge for the height prompt.
     */
    private void showBmiPanel() {
        bmiToggleIcon.setImageResource(R.drawable.ic_bmi_expanded);
        if (isHeightEmpty()) {
            heightPromptText.setVisibility(View.VISIBLE);
            bmiContainer.setVisibility(View.GONE);
            bmiView.setVisibility(View.GONE);
        } else {
            heightPromptText.setVisibility(View.GONE);
            bmiContainer.setVisibility(View.VISIBLE);
            bmiView.setVisibility(View.VISIBLE);
            // The tip view is shown only for screen type 0; for other types its visibility is left
            // as it was.
            if (DisplayUtils.getScreenType(hostActivity) == 0) {
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the keyboard and clears focus, then highlights the selected unit's label and sets the
     * field hint. For example, when unitIndex is 1 the hint becomes "0.00 " plus the kg label. Any
     * other unitIndex leaves the labels and hint untouched.
     */
    private void updateUnitLabels() {
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
        if (unitIndex == 0) {
            lbLabel.setTextColor(hostActivity.getResources().getColor(R.color.unit_text));
            lbLabel.setBackgroundColor(hostActivity.getResources().getColor(R.color.unit_selected_bg));
            kgLabel.setTextColor(hostActivity.getResources().getColor(R.color.unit_text));
            kgLabel.setBackgroundColor(hostActivity.getResources().getColor(R.color.unit_unselected_bg));

            convertedEdit.setHint("0.00 " +
                    getUnitLabel(0));
        } else if (unitIndex == 1) {
            kgLabel.setTextColor(hostActivity.getResources().getColor(R.color.unit_text));
            kgLabel.setBackgroundColor(hostActivity.getResources().getColor(R.color.unit_selected_bg));
            lbLabel.setTextColor(hostActivity.getResources().getColor(R.color.unit_text));
            lbLabel.setBackgroundColor(hostActivity.getResources().getColor(R.color.unit_unselected_bg));
            convertedEdit.setHint("0.00 " +
                    getUnitLabel(1));
        }
    }

    @Override
    public void onWeightUnitChanged(int index) {
        if (unitIndex != index) {
            double convertedWeight;
            if (index == 0) {
                // The weight must be parsed while unitIndex still holds the old unit, because
                // parseWeight converts using unitIndex. Switching first would read the old text as
                // if it were in the new unit.
                double weight = getWeightValue();
                unitIndex = 0;
                convertedWeight = UnitConverter.toDisplayUnit(weight, unitIndex);
            } else if (index == 1) {
                double weight = getWeightValue();
                unitIndex = 1;
                convertedWeight = UnitConverter.toDisplayUnit(weight, unitIndex);
            } else {
                return;
            }
            updateConvertedValue(convertedWeight);
            updateUnitLabels();
        }
    }

    @Override
    public void onPrevious() {
        showDefaultInputDialog();
    }

    /**
     * Depends on the height alone. Without a height only the empty-state icon shows; with one, the
     * edit button and the panel toggle appear.
     */
    private void updateEditVisibility() {
        if (isHeightEmpty()) {
            editButtonView.setVisibility(View.GONE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            bmiToggleIcon.setVisibility(View.GONE);
        } else {
            emptyStateIcon.setVisibility(View.GONE);
            editButtonView.setVisibility(View.VISIBLE);
            bmiToggleIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positive values are written with the unit label appended, and the hint is shown. Zero or
     * less blanks the field and hides the hint with INVISIBLE, which keeps its layout space.
     */
    private void updateConvertedValue(double convertedWeight) {
        if (Double.compare(convertedWeight, 0) > 0) {
            convertedEdit.setText(UnitConverter.formatValue(2, convertedWeight)
                    + " " + getUnitLabel(unitIndex));
            convertedHint.setVisibility(View.VISIBLE);
        } else {
            convertedEdit.setText("");
            convertedHint.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Index 0 maps to the pounds string and every other index to the kilograms string.
     */
    protected String getUnitLabel(int index) {
        return (index == 0) ? hostActivity.getString(R.string.unit_lbs) : hostActivity.getString(R.string.unit_kg);
    }

    protected long targetId = 0L;

    /**
     * Attached in setupListeners. It fires on programmatic setText calls as well as on typing, so
     * unit switches, focus loss and onConfirmed all recompute the BMI and post a header refresh.
     */
    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshBmi();
            refreshResultHeader();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * 创建inputedittext监听事件
     */

    public void setupListeners() {
        // Writes the starting weight before the watcher is attached, so this first write triggers
        // no BMI recompute or header refresh.
        updateConvertedWeight(currentWeight);
        inputEdit.addTextChangedListener(new InputTextWatcher());

        // On a touch down while the field still shows the unit label, the suffix is removed so the
        // number can be edited. A zero weight clears the field instead of showing 0.00. Returning
        // false lets the EditText handle the touch as usual.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN
                        || (inputEdit.hasFocus() && !inputEdit.getText().toString().contains(getUnitLabel(unitIndex)))) {
                    return false;
                }
                inputEdit.requestFocus();
                double weightValue = getWeightValue();
                if (weightValue == 0) {
                    inputEdit.setText("");
                } else {
                    double displayWeightValue = UnitConverter.toDisplayUnit(weightValue, unitIndex);

                    inputEdit.setText(UnitConverter.formatValue(2, displayWeightValue));
                }
                InputMethodManager imm = (InputMethodManager)
                        hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, 0);
                return false;
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the typed number is re-rendered in the current unit with its
                // label appended. An empty field is rewritten as a zero weight with the label.
                if (!hasFocus) {
                    double weightValue = getWeightValue();
                    inputEdit.setText(UnitConverter.formatValue(2, UnitConverter.toDisplayUnit(weightValue, unitIndex)) + " " + getUnitLabel(unitIndex));
                }
            }
        });
        kgUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only a real change of unit converts the text and calls onKilogramSelected; the
                // analytics events below are sent on every tap.
                if (unitIndex != 1) {
                    // Read under the old unit before unitIndex changes. Reusing storedWeight while
                    // the text is unchanged stops repeated kg/lb taps from compounding the
                    // two-decimal rounding.
                    double weightValue = readInputWeight();
                    unitIndex = 1;
                    storedWeight = UnitConverter.toDisplayUnit(weightValue, unitIndex);

                    String convertedStr = UnitConverter.formatValue(2, storedWeight) + " " + getUnitLabel(unitIndex);
                    inputEdit.setText(convertedStr);
                    // Stored after setText so that readInputWeight can tell whether the field has
                    // been edited since this switch.
                    lastInputText = convertedStr;
                    updateUnitLabels();
                    onKilogramSelected();
                }

                EventTracker.sendEvent(hostActivity, getPageTag(), "体重单位切换-KG");
                AnalyticsTracker.getInstance().track(getPageTag() + "-体重单位切换-KG");
            }
        });

        lbUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Mirror of the kilogram handler for pounds, ending in onPoundSelected.
                if (unitIndex != 0) {
                    double weightValue = readInputWeight();
                    unitIndex = 0;
                    storedWeight = UnitConverter.toDisplayUnit(weightValue, unitIndex);
                    String convertedStr = UnitConverter.formatValue(2, storedWeight) + " " + getUnitLabel(unitIndex);
                    inputEdit.setText(convertedStr);
                    lastInputText = convertedStr;
                    updateUnitLabels();
                    onPoundSelected();
                }

                EventTracker.sendEvent(hostActivity, getPageTag(), "体重单位切换-LB");
                AnalyticsTracker.getInstance().track(getPageTag() + "-体重单位切换-LB");
            }
        });
        // The stored preference replaces the field's default of true.
        bmiVisible = UnitPreferences.isBmiVisible(hostActivity);

        // A visible panel is shown only while the BMI is unset or between 15 and 40 inclusive. A
        // BMI of 12.3 or 41, for example, collapses the panel while bmiVisible stays true.
        if (bmiVisible) {
            // 尚未计算或处于15~40之间时显示BMI面板
            if (bmiValue == 0 || bmiValue >= 15 && bmiValue <= 40) {
                showBmiPanel();
            } else {
                hideBmiPanel();
            }
        } else {
            hideBmiPanel();
        }
        // Each tap flips the panel and stores the new state with setBmiVisible, which the next
        // setupListeners call reads back.
        bmiToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (bmiVisible) {
                    bmiVisible = false;
                    hideBmiPanel();
                    EventLogger.logEvent(hostActivity, getPageTag(), "点击BMI标题-隐藏BMI");
                    AnalyticsTracker.getInstance().track(getPageTag() + "-点击BMI标题-隐藏BMI");
                } else {
                    bmiVisible = true;
                    showBmiPanel();
                    EventLogger.logEvent(hostActivity, getPageTag(), "点击BMI标题-显示BMI");
                    AnalyticsTracker.getInstance().track(getPageTag() + "-点击BMI标题-显示BMI");
                }
                UnitPreferences.setBmiVisible(hostActivity, bmiVisible);
            }
        });

        // Both colours are fully transparent ARGB strings, so the gauge draws no background and
        // its unit text does not show.
        bmiView.setViewBackGroundColor("#00000000");
        bmiView.setUnitTextColor("#00000000");
        // Computes the initial BMI from the field and the height, then sets the edit and
        // empty-state views to match the height.
        refreshBmi();
        updateEditVisibility();
    }

    /**
     * Whether the BMI panel should be expanded. setupListeners reads it from UnitPreferences, and
     * the toggle icon flips it.
     */
    private boolean bmiVisible = true;

    /**
     * Collapses every part of the panel, including the height prompt, and switches the toggle icon
     * to its collapsed image.
     */
    private void hideBmiPanel() {
        bmiContainer.setVisibility(View.GONE);
        bmiToggleIcon.setImageResource(R.drawable.ic_bmi_collapsed);
        bmiView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        heightPromptText.setVisibility(View.GONE);
    }

    /**
     * Returns the base-unit weight for a unit switch, using the current unitIndex.
     */
    private double readInputWeight() {
        String currentStr = inputEdit.getText().toString().trim();
        // Text equal to lastInputText means the field still shows the value written at the last
        // switch. In that case storedWeight is converted back instead of parsing the rounded text.
        if (lastInputText.compareTo(currentStr) == 0) {
            return UnitConverter.toBaseUnit(storedWeight, unitIndex);
        }
        return parseWeight(currentStr);
    }

    /**
     * Strips both unit labels, parses the remaining number and converts it from the unit in
     * unitIndex to the base unit. For example, with unitIndex 1, "70.50 kg" becomes "70.50" and
     * then 70.5 kg in base units.
     */
    private double parseWeight(String weightText) {
        double weightValue = 0;
        try {
            String cleanedWeight = weightText.replace(hostActivity.getString(R.string.unit_kg), "")
                    .replace(hostActivity.getString(R.string.unit_lbs), "").trim();
            // An empty string or a lone "." counts as 0, so partial typing does not throw.
            weightValue = Double.parseDouble(cleanedWeight.equals("") || cleanedWeight.equals(".") ? "0" : cleanedWeight);
            weightValue = UnitConverter.toBaseUnit(weightValue, unitIndex);
        } catch (NumberFormatException e) {
            // Any other unparsable text, such as "7a", is printed and leaves the result at 0.
            e.printStackTrace();
        }
        return weightValue;
    }

    /**
     * Text written by the last kg/lb switch, which readInputWeight compares against the field; it
     * stays empty until the first switch.
     */
    private String lastInputText = "";

    /**
     * setupInputs runs before setupListeners, so subclass state it sets is in place before the
     * first weight is written into the field.
     */
    private void initAll() {
        setupInputs();
        setupListeners();
    }

    /**
     * Subclass hook run first in initAll, before any listener is attached to the weight field.
     */
    protected abstract void setupInputs();

}
