/*
 * Collects one numeric entry in one of two modes chosen by useKg: a single amount field, or
 * separate feet and inches fields. computeWeight turns whatever the current mode shows into
 * UnitConverter's common unit, and showWeight does the reverse. Both read useKg, so a unit switch
 * reads the value first, flips useKg, then redisplays it. Every text change reports the current
 * value to the callback under step 5. Next saves qualifying values through PrefsStore and
 * WeightDataStore and then finishes step 5. initData fixes the order: unit from prefs, prefill
 * from arguments, filters and visibility, focus, and only then the listeners.
 */
package app.guide;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import analytics.EventLogger;

import app.data.weight.WeightDataStore;
import app.workout2.DeviceChecks;
import app.workout2.RangeInputFilter;

import util.ResultPair;

import fat.burnning.plank.fitness.loseweight.R;

import listener.ClickCallback;

import app.promo.DateUtils;
import app.promo.PrefsStore;

import common.UnitConverter;

/**
 * One page of the guide; the inherited callback receives onValueChanged and onStepFinished, both
 * with step number 5.
 */
public class HeightGuideFragment extends BackButtonFragment {

    private View ftContainer;
    private View unitLine;
    private TextView kgUnitTv;
    private TextView lbsUnitTv;
    private EditText amountEdit;
    private EditText ftEdit;
    private EditText inEdit;
    private TextView unitSelectTv;
    private View nextView;
    /**
     * The single mode flag shared by computeWeight, showWeight, getUnitType and
     * updateUnitSelection; it is set false only in initData or by the lbs tap, and set back to
     * true only by the kg tap.
     */
    private boolean useKg = true;

    /**
     * Returns the entry converted by UnitConverter from the current unit. In the non-kg mode the
     * value is feet×12 plus inches, so 5 ft 7.5 in gives 67.5.
     */
    private double computeWeight() {
        // Stays 0 when the try block fails, so a malformed entry is converted and reported as 0.
        double weight = 0;
        try {
            if (useKg) {
                String str = amountEdit.getText().toString().trim();
                // An empty field or a lone "." counts as 0 instead of failing to parse.
                if (str.equals("") || str.equals(".")) str = "0";
                weight = Double.parseDouble(str);
            } else {
                String ftStr = ftEdit.getText().toString().trim();
                if (ftStr.equals("") || ftStr.equals(".")) ftStr = "0";
                // Feet must be a whole number. A value like "5.5" throws, and the catch then makes
                // the whole result 0.
                int ft = Integer.parseInt(ftStr);
                String inStr = inEdit.getText().toString().trim();
                if (inStr.equals("") || inStr.equals(".")) inStr = "0";

                weight = Double.parseDouble(inStr) + ft * 12;
            }
        } catch (Exception e) {
            // Any parse failure, in either mode, ends here, for example feet text that is not an
            // integer.
            weight = 0;
            e.printStackTrace();
        }
        // Must run before useKg is flipped, because it uses getUnitType() to pick the conversion.
        return UnitConverter.fromHeightUnit(weight, getUnitType());
    }


    /**
     * GuideActivity puts "height_value" into the arguments from earlier step 5 reports, so
     * reopening this step shows the last reported value again.
     */
    private void loadArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is missing, and showWeight leaves the fields empty for 0.
            double w = bundle.getDouble("height_value", 0);

            // Runs after initData has settled useKg and before any TextWatcher is attached, so
            // this prefill fills the right fields and reports nothing.
            showWeight(w);
        }
    }

    private InputFilter[] createFilters() {
        // Every field gets a fresh array from each call. Values are limited to the range 0–400 and
        // to 6 characters.
        return new InputFilter[]{new RangeInputFilter(0.0, 400.0), new InputFilter.LengthFilter(6)};
    }

    /**
     * Does nothing until a callback is set. GuideActivity parses the reported text with
     * Double.parseDouble and stores it as "height_value".
     */
    private void onWeightChanged() {
        if (callback != null) callback.onValueChanged(5, String.valueOf(computeWeight()));
    }

    /**
     * 0 when useKg is true, otherwise 3.
     */
    private int getUnitType() {
        return useKg ? 0 : 3;
    }

    /**
     * Writes the value and the time of the write to PrefsStore first, then hands today's record to
     * WeightDataStore.
     */
    private void saveWeight(double weight) {
        PrefsStore.setLastInputHeight(getContext(), (float) weight);

        PrefsStore.setLastInputHeightTime(getContext(), System.currentTimeMillis());
        // The stored weight is read after the new value is written, and both are passed to
        // addRecord for today's start.
        double previousWeight = PrefsStore.getLastInputWeight(getContext());
        // Read separately from the time stored above, so the two timestamps can differ slightly.
        long currentTime = System.currentTimeMillis();
        long todayStart = DateUtils.getDayStart(currentTime);
        // Passes today's start, the stored last input weight, this value and the current time. The
        // boolean result decides whether the sync below runs.
        boolean isChanged = WeightDataStore.updateWeightEntry(getContext(), todayStart, previousWeight, weight, currentTime);

        // Listeners are notified only when addRecord reports a change.
        if (isChanged) {
            WeightDataStore.syncAllQuietly(getActivity());
        }
    }

    /**
     * Converts from the common unit with toHeightUnit for the current mode, so useKg must already
     * hold the target mode.
     */
    private void showWeight(double weight) {
        if (!useKg) {
            ResultPair result = UnitConverter.splitFeetInches(UnitConverter.toHeightUnit(weight, getUnitType()));
            // A null half of the pair is treated as 0.
            int q = result.first == null ? 0 : (int) result.first;
            double p = result.second == null ? 0d : (double) result.second;

            // Zero parts are shown as empty fields so the hint stays visible.
            ftEdit.setText(q == 0 ? "" : String.valueOf(q));
            inEdit.setText(p == 0 ? "" : String.valueOf(p));
        } else {
            // A formatted value that cannot be parsed back leaves amountEdit unchanged.
            try {
                String val = UnitConverter.format(1, UnitConverter.toHeightUnit(weight, getUnitType()));
                // Formatted to one decimal place. A formatted value of zero becomes an empty
                // string.
                val = Double.parseDouble(val) == 0 ? "" : val;
                amountEdit.setText(val);

            } catch (Exception e) {
            }

        }
    }


    /**
     * Each field gets its own filter array from createFilters.
     */
    private void applyFilters() {
        amountEdit.setFilters(createFilters());
        ftEdit.setFilters(createFilters());
        inEdit.setFilters(createFilters());
    }

    private void adjustNextMargin() {
        // Only tablets get the wider side margins, for example 1600 px wide gives 320 px plus
        // guide_next_rl_margin on each side.
        if (!DeviceChecks.isTablet(getActivity())) return;

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) nextView.getLayoutParams();
        int screenWidth = 0;
        try {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
        }
        // Leaves the margins as they are if the screen width could not be read.
        if (screenWidth == 0) return;
        // The chained assignment gives both sides the same margin.
        p.leftMargin = p.rightMargin = screenWidth / 5 + getResources().getDimensionPixelSize(R.dimen.guide_next_rl_margin);
        nextView.setLayoutParams(p);
    }

    /**
     * Must run after every change to useKg, so the highlighted unit label and the visible fields
     * match the mode that computeWeight reads.
     */
    private void updateUnitSelection() {
        kgUnitTv.setSelected(useKg);
        lbsUnitTv.setSelected(!useKg);
        // The kg mode shows a single amount field. The other mode swaps it for the feet and inches
        // container.
        if (useKg) {
            ftContainer.setVisibility(View.GONE);
            amountEdit.setVisibility(View.VISIBLE);
            unitSelectTv.setVisibility(View.VISIBLE);
            unitLine.setVisibility(View.VISIBLE);
        } else {
            ftContainer.setVisibility(View.VISIBLE);
            amountEdit.setVisibility(View.GONE);
            unitSelectTv.setVisibility(View.GONE);
            unitLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // initData uses these fields without null checks, so every id must exist in
        // fragment_guide_six_layout.
        kgUnitTv = findViewInHost(R.id.unit_kg);
        lbsUnitTv = findViewInHost(R.id.unit_lbs);
        amountEdit = findViewInHost(R.id.amount_edit);
        nextView = findViewInHost(R.id.next);
        ftEdit = findViewInHost(R.id.ft_amount_edit);
        inEdit = findViewInHost(R.id.in_amount_edit);
        ftContainer = findViewInHost(R.id.ft_amount_cs);
        unitSelectTv = findViewInHost(R.id.unit_select);
        unitLine = findViewInHost(R.id.line);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_six_layout;
    }

    @Override
    public void initData() {
        super.initData();
        // A stored value of 0 selects feet and inches. Any other value, including the missing
        // default −1, keeps kg.
        if (PrefsStore.getInt(getContext(), "weight_unit", -1) == 0) {
            useKg = false;
        }
        // "6" counts this page from one, while the step number reported to the callback is 5, its
        // zero-based index in GuideActivity's STEPS.
        EventLogger.logEvent(getActivity(), "newguide_show","6");
        adjustNextMargin();
        loadArgument();

        // Runs after the prefill.
        applyFilters();

        updateUnitSelection();
        // 请求聚焦
        if (useKg) {
            amountEdit.requestFocus();
            DeviceChecks.showKeyboard(getContext(), amountEdit);
        } else {
            ftEdit.requestFocus();
            DeviceChecks.showKeyboard(getContext(), ftEdit);
        }
        kgUnitTv.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // The value is read in the old unit, then redisplayed in the new one, so the entry
                // survives the switch.
                double weight = computeWeight();
                useKg = true;
                showWeight(weight);

                updateUnitSelection();

                // Only amountEdit keeps focus. The other handler clears only amountEdit, because
                // feet and inches share the other mode.
                amountEdit.requestFocus();
                ftEdit.clearFocus();
                inEdit.clearFocus();
                DeviceChecks.showKeyboard(getContext(), amountEdit);
                // Puts the cursor at the end of the converted text.
                Selection.setSelection(amountEdit.getText(), amountEdit.getText().length());
                // The kg choice stores weight unit 1 and height unit 0. The other choice stores 0
                // and 3.
                PrefsStore.setWeightUnit(getContext(), 1);
                PrefsStore.setHeightUnit(getContext(), 0);
            }
        });
        // Mirror of the kg handler: reads the value in the old mode, then flips useKg, redisplays
        // and stores units 0 and 3.
        lbsUnitTv.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                double weight = computeWeight();
                useKg = false;
                showWeight(weight);

                updateUnitSelection();
                amountEdit.clearFocus();
                ftEdit.requestFocus();
                DeviceChecks.showKeyboard(getContext(), ftEdit);
                Selection.setSelection(ftEdit.getText(), ftEdit.getText().length());
                PrefsStore.setWeightUnit(getContext(), 0);
                PrefsStore.setHeightUnit(getContext(), 3);
            }
        });



        nextView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // All three fields are hidden from the keyboard, because any of them may hold
                // focus.
                DeviceChecks.hideKeyboard(getContext(), amountEdit);
                DeviceChecks.hideKeyboard(getContext(), ftEdit);
                DeviceChecks.hideKeyboard(getContext(), inEdit);
                // If computeWeight or saveWeight throws, onStepFinished is skipped as well.
                try {
                    double weight = computeWeight();
                    // The value is saved only when it is negative or within 20–400 inclusive. Step
                    // 5 is finished either way.
                    if (Double.compare(weight, 0) < 0 || (Double.compare(weight, 20D) >= 0 && Double.compare(weight, 400D) <= 0)) {
                        saveWeight(weight);
                    }

                    if (callback != null) callback.onStepFinished(5);
                } catch (Exception e) {
                }

            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including programmatic setText from showWeight, reports the current
                // value for step 5.
                onWeightChanged();
            }
        });
        // Same reporting for feet. computeWeight reads the fields of the current mode, not
        // necessarily the field that changed.
        ftEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onWeightChanged();
            }
        });
        // Same reporting for inches. The value combines both feet and inches fields.
        inEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onWeightChanged();
            }
        });
    }
}
