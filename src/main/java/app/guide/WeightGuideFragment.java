/*
 * Runs the onboarding step where the user enters a body weight and switches between kg and lbs.
 * getWeight converts the typed number through UnitConverter using the current unit index, and
 * displayWeight converts a value back into the current unit. This lets a unit switch read the
 * value first, flip the unit, then show the same weight in the new unit. Every edit or unit change
 * reports "unit,weight" to the host, and the next button stores the unit preference, saves a
 * weight that falls in range, and advances the flow.
 */
package app.guide;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import analytics.EventLogger;

import app.data.weight.WeightDataStore;

import app.workout2.DeviceChecks;
import app.workout2.RangeInputFilter;

import common.UnitConverter;

import listener.ClickCallback;

import callbacks.FragmentCallback;

import fat.burnning.plank.fitness.loseweight.R;

import app.promo.DateUtils;
import app.promo.LocaleDateFormats;
import app.promo.PrefsStore;

public class WeightGuideFragment extends BackButtonFragment {
    private TextView kgUnitView;
    private TextView lbsUnitView;
    private EditText amountEdit;
    private View nextButton;
    private TextView unitSelectView;
    private boolean kgSelected = true;

    @Override
    public void initViews() {
        kgUnitView = (TextView) findViewInHost(R.id.unit_kg);
        lbsUnitView = (TextView) findViewInHost(R.id.unit_lbs);
        amountEdit = (EditText) findViewInHost(R.id.amount_edit);
        nextButton = findViewInHost(R.id.next);
        unitSelectView = (TextView) findViewInHost(R.id.unit_select);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_five_layout;
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to lbs when no unit preference is stored (-1) and the locale uses imperial
        // units. restoreUnit repeats this check after reading the arguments, which default the
        // unit to kg.
        if (PrefsStore.getInt2(getContext(), "weight_unit", -1) == -1 && LocaleDateFormats.usesImperialUnits(getContext())) {
            kgSelected = false;
        }
        EventLogger.logEvent(getActivity(), "newguide_show", "5");
        applyNextButtonMargins();
        // restoreUnit must run before applyInputFilters and updateUnitSelection, so that the
        // filters and the labels match the restored unit.
        restoreUnit();
        applyInputFilters();
        amountEdit.requestFocus();
        DeviceChecks.showKeyboard(getContext(), amountEdit);
        updateUnitSelection();
        kgUnitView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // The weight is read before kgSelected changes, because getWeight reads the text
                // in the current unit. The filters are swapped before setText, so the converted
                // text is checked against the new unit's range. The cursor is then moved to the
                // end of the text.
                double currentWeight = getWeight();
                kgSelected = true;
                applyInputFilters();
                displayWeight(currentWeight);
                updateUnitSelection();
                Selection.setSelection(amountEdit.getText(), amountEdit.getText().length());
                reportProgress();
                PrefsStore.setWeightUnit(getContext(), 1);
            }
        });
        lbsUnitView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                double currentWeight = getWeight();
                kgSelected = false;
                applyInputFilters();
                displayWeight(currentWeight);
                updateUnitSelection();
                Selection.setSelection(amountEdit.getText(), amountEdit.getText().length());
                reportProgress();
                PrefsStore.setWeightUnit(getContext(), 0);
            }
        });
        nextButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                DeviceChecks.hideKeyboard(getContext(), amountEdit);

                try {
                    if (kgSelected) {
                        PrefsStore.setWeightUnit(getContext(), 1);
                    } else {
                        PrefsStore.setWeightUnit(getContext(), 0);
                    }
                    double weight = getWeight();
                    // Saves only when the value passes this range test. An empty or unparsable
                    // field makes getWeight return 0, which fails it, so nothing is saved, but
                    // onNext(4) is still called.
                    if (Double.compare(weight, 0d) < 0 || Double.compare(weight, 44.09d) >= 0 && Double.compare(weight, 2200d) <= 0) {
                        saveWeight(weight);
                    }

                    FragmentCallback c = callback;
                    if (c != null) {
                        c.onNext(4);
                    }
                } catch (Exception e) {

                }
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                reportProgress();
            }
        });
    }

    /**
     * Returns 0 when the text is empty or not a number; otherwise it returns the typed number
     * converted from the current unit.
     */
    private double getWeight() {
        double editWeight = 0d;
        try {
            editWeight = UnitConverter.fromWeightUnit(Double.parseDouble(amountEdit.getText().toString().trim()), getUnitIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editWeight;
    }

    // 1 for kg, 0 for lbs
    private int getUnitIndex() {
        return kgSelected ? 1 : 0;
    }

    private void restoreUnit() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The unit argument defaults to "1", which means kg, and any other string selects lbs.
            kgSelected = TextUtils.equals("1", bundle.getString("weight_unit", "1"));
            if (PrefsStore.getInt2(getContext(), "weight_unit", -1) == -1 && LocaleDateFormats.usesImperialUnits(getContext())) {
                kgSelected = false;
            }
            double weight = bundle.getDouble("weight_value", 0d);
            // A weight argument of 0, which is also its default, leaves the field as it is.
            displayWeight(weight);
        }
    }

    private void displayWeight(double value) {
        if (value == 0d) {
            return;
        }
        // The stored value is converted into the current unit and formatted by
        // UnitConverter.format with 2 as its first argument.
        String text = UnitConverter.format(2, UnitConverter.toWeightUnit(value, getUnitIndex()));
        amountEdit.setText(text);
    }

    private void reportProgress() {
        FragmentCallback c = callback;
        if (c != null) {
            // Sends the unit index, a comma, then the converted weight, for example "0," followed
            // by the value. An empty field sends 0.0.
            c.onValueChanged(4, String.valueOf(getUnitIndex()) + "," + String.valueOf(getWeight()));
        }
    }

    private void updateUnitSelection() {
        kgUnitView.setSelected(kgSelected);
        lbsUnitView.setSelected(!kgSelected);
        unitSelectView.setText(getString(kgSelected ? R.string.kg : R.string.lbs));
    }

    private InputFilter[] createInputFilters() {
        InputFilter[] filters = new InputFilter[2];
        // The allowed range is 0 to 997.9 in kg mode and 0 to 2200 in lbs mode, and input is
        // capped at 8 characters.
        filters[0] = this.kgSelected ? new RangeInputFilter((double) 0, (double) 997.9) : new RangeInputFilter((double) 0, (double) 2200);
        filters[1] = new InputFilter.LengthFilter(8);
        return filters;
    }

    private void applyInputFilters() {
        amountEdit.setFilters(createInputFilters());
    }

    private void applyNextButtonMargins() {
        if (DeviceChecks.isLargeScreen(getActivity())) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.nextButton.getLayoutParams();
            int screenWidth = 0;
            try {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
            }

            if (screenWidth == 0) {
                return;
            }
            // Both side margins become one fifth of the screen width plus a fixed dimen; for
            // example, 1600 px gives 320 px plus the dimen.
            lp.leftMargin = (lp.rightMargin = (screenWidth / 5) + getResources().getDimensionPixelSize(R.dimen.guide_next_rl_margin));
            nextButton.setLayoutParams(lp);
        }

    }

    /**
     * Stores the weight as the last input, then writes today's entry, keyed by the start of the
     * current day, together with the last input height. Sync runs only when updateWeightEntry
     * returns true.
     */
    private void saveWeight(double weight) {
        PrefsStore.setLastInputWeight(getContext(), (float) weight);
        double lastInputHeight = PrefsStore.getLastInputHeight(getContext());
        long now = System.currentTimeMillis();
        long today = DateUtils.getDayStart(now);
        boolean update = WeightDataStore.updateWeightEntry(getContext(), today, weight, lastInputHeight, now);
        if (update) {
            WeightDataStore.syncAllQuietly(getActivity());
        }
    }
}
