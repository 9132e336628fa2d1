package fat.burnning.plank.fitness.loseweight.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cylalor.thirtydaylib.views.ThemedAlertDialog;

import app.promo.PrefsStore;
import base.BaseActivity;
import util.ResultPair;
import common.UnitConverter;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Units screen: weight unit (kg / lb) and height unit (cm / ft+in), each picked from a dialog and
 * saved in PrefsStore (which keeps the two paired); the last weight and height are shown in the
 * chosen units.
 */
public class UnitActivity extends BaseActivity {

    private TextView weightUnitText;
    private TextView heightUnitText;
    private TextView weightText;
    private TextView heightText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unit;
    }

    @Override
    public String getPageName() {
        return "UnitActivity";
    }

    @Override
    public void initViews() {
        weightUnitText = findViewById(R.id.tv_weight_unit_value);
        heightUnitText = findViewById(R.id.tv_height_unit_value);
        weightText = findViewById(R.id.tv_weight_value);
        heightText = findViewById(R.id.tv_height_value);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.ll_weight_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] units = {getString(R.string.unit_kg), getString(R.string.unit_lbs)};
                int checked = PrefsStore.getWeightUnit(UnitActivity.this) == 1 ? 0 : 1;
                new ThemedAlertDialog.Builder(UnitActivity.this)
                        .setTitle(R.string.weight_unit)
                        .setSingleChoiceItems(units, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setWeightUnit(which == 0 ? 1 : 0);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        findViewById(R.id.ll_height_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] units = {getString(R.string.unit_cm), getString(R.string.unit_ft_in)};
                int checked = UnitConverter.isInchUnit(PrefsStore.getHeightUnit(UnitActivity.this)) ? 1 : 0;
                new ThemedAlertDialog.Builder(UnitActivity.this)
                        .setTitle(R.string.height_unit)
                        .setSingleChoiceItems(units, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setHeightUnit(which == 0 ? 0 : 3);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.set_units);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showValues();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * unit: 1 = kg, 0 = lb.
     */
    void setWeightUnit(int unit) {
        PrefsStore.setWeightUnit(this, unit);
        setResult(RESULT_OK);
        showValues();
    }

    /**
     * unit: 0 = cm, 3 = ft+in.
     */
    void setHeightUnit(int unit) {
        PrefsStore.setHeightUnit(this, unit);
        setResult(RESULT_OK);
        showValues();
    }

    private void showValues() {
        int weightUnit = PrefsStore.getWeightUnit(this);
        int heightUnit = PrefsStore.getHeightUnit(this);
        weightUnitText.setText(weightUnit == 1 ? R.string.unit_kg : R.string.unit_lbs);
        heightUnitText.setText(UnitConverter.isInchUnit(heightUnit) ? R.string.unit_ft_in : R.string.unit_cm);
        float lb = PrefsStore.getLastInputWeight(this);
        weightText.setText(lb > 0 ? UnitConverter.format(1, UnitConverter.toWeightUnit(lb, weightUnit)) + " "
                + getString(weightUnit == 1 ? R.string.unit_kg : R.string.unit_lbs) : "");
        float cm = PrefsStore.getLastInputHeight(this);
        if (cm <= 0) {
            heightText.setText("");
        } else if (UnitConverter.isInchUnit(heightUnit)) {
            ResultPair<Integer, Double> feetInches = UnitConverter.splitFeetInches(UnitConverter.toHeightUnit(cm, heightUnit));
            heightText.setText(feetInches.first + "' " + UnitConverter.format(1, feetInches.second) + "\"");
        } else {
            heightText.setText(UnitConverter.format(1, cm) + " " + getString(R.string.unit_cm));
        }
    }
}
