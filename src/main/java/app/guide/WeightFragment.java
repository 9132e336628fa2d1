package app.guide;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.zj.ui.resultpage.view.BMIViewNewStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.data.weight.WeightDataStore;
import app.promo.DateUtils;
import app.promo.PrefsStore;
import app.ui.dialog.BodyInfoDialog;
import app.weight.WeightRecord;
import base.BaseFragment;
import chart.CubicLineRenderer;
import chart.LimitLine;
import chart.ValueMarkerView;
import chart.XAxisRenderer;
import chart.YAxisRenderer;
import common.UnitConverter;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Report tab weight card: the weight history as a line chart (one point per day, in the chosen
 * weight unit), the latest weight, the height and the BMI scale. The edit buttons open
 * BodyInfoDialog; its answers come back through CalendarWeightFragment (or straight here when this
 * fragment has no such parent).
 */
public class WeightFragment extends BaseFragment implements BodyInfoDialog.Listener {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private LineChart weightChart;
    private TextView currentWeightText;
    private TextView weightUnitText;
    private TextView heightText;
    private TextView bmiValueText;
    private FrameLayout bmiLayout;
    private BMIViewNewStyle bmiView;
    private YAxisRenderer dateAxisRenderer;

    private int weightUnit;
    private int heightUnit;
    private double latestWeight;
    private double heightCm;
    private double bmi;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_weight;
    }

    @Override
    public void initViews() {
        weightChart = findView(R.id.weight_chart);
        currentWeightText = findView(R.id.tv_current_weight);
        weightUnitText = findView(R.id.tv_weight_unit);
        heightText = findView(R.id.tv_height);
        bmiValueText = findView(R.id.tv_bmi_value);
        bmiLayout = findView(R.id.bmi_view_layout);

        bmiView = new BMIViewNewStyle(getContext());
        float density = getResources().getDisplayMetrics().density;
        bmiView.setRectHeightPx(12 * density);
        bmiView.setViewBackGroundColor("#FFFFFF");
        bmiView.setUnitTextColor("#666666");
        bmiView.setxCoordinateColor("#999999");
        bmiView.setRulerColor("#FFFFFF");
        bmiView.setPopColor(Color.parseColor("#3A3A3A"));
        bmiView.setUnitTextSize(12 * density);
        bmiView.setxCoordinateSize(10 * density);
        bmiView.setRulerValueTextSize(14);
        bmiView.setStateTextSize(12 * density);
        bmiView.setRulerWidth(2 * density);
        bmiView.setRulerOffsetHeight(6 * density);
        bmiLayout.addView(bmiView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setupChart();
    }

    private void setupChart() {
        weightChart.setNoDataText(getString(R.string.weight_no_data));
        weightChart.setRenderer(new CubicLineRenderer(weightChart, weightChart.getAnimator(), weightChart.getViewPortHandler()));
        // The chart package names are crossed: chart.YAxisRenderer draws the x (date) axis with the
        // month lines, chart.XAxisRenderer the y (weight) labels.
        dateAxisRenderer = new YAxisRenderer(weightChart.getViewPortHandler(), weightChart.getXAxis(),
                weightChart.getTransformer(YAxis.AxisDependency.LEFT));
        weightChart.setXAxisRenderer(dateAxisRenderer);
        weightChart.setRendererLeftYAxis(new XAxisRenderer(weightChart.getViewPortHandler(), weightChart.getAxisLeft(),
                weightChart.getTransformer(YAxis.AxisDependency.LEFT)));
        weightChart.setMarker(new ValueMarkerView(getContext(), R.layout.chart_marker_view));

        XAxis xAxis = weightChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return new SimpleDateFormat("M/d", Locale.getDefault()).format(new Date(dayToMillis(value)));
            }
        });
        weightChart.getAxisLeft().setTextColor(Color.parseColor("#999999"));
        weightChart.getAxisLeft().setGridColor(Color.parseColor("#EEEEEE"));
        weightChart.getAxisRight().setEnabled(false);
    }

    @Override
    public void initData() {
        View.OnClickListener editWeight = v -> showBodyInfoDialog(BodyInfoDialog.FOCUS_ON_WEIGHT);
        findView(R.id.tv_weight_edit).setOnClickListener(editWeight);
        currentWeightText.setOnClickListener(editWeight);
        heightText.setOnClickListener(v -> showBodyInfoDialog(BodyInfoDialog.FOCUS_ON_HEIGHT));
        reloadWeightData();
    }

    /**
     * Reads the units, the weight history and the height again and redraws the card.
     */
    public void reloadWeightData() {
        if (!isAdded() || getView() == null) {
            return;
        }
        weightUnit = PrefsStore.getWeightUnit(getContext());
        heightUnit = PrefsStore.getHeightUnit(getContext());
        heightCm = PrefsStore.getLastInputHeight(getContext());

        List<WeightRecord> records = WeightDataStore.getWeightRecords(getContext());
        latestWeight = records.isEmpty() ? 0 : records.get(records.size() - 1).weight;

        weightChart.setData(buildChartData(records));
        if (!records.isEmpty()) {
            weightChart.highlightValue(millisToDay(records.get(records.size() - 1).date), 0);
        }

        weightUnitText.setText(weightUnit == 1 ? R.string.unit_kg : R.string.unit_lb);
        currentWeightText.setText(latestWeight > 0
                ? UnitConverter.format(1, UnitConverter.toWeightUnit(latestWeight, weightUnit)) : "--");
        heightText.setText(formatHeight());

        bmi = UnitConverter.bmi(latestWeight, heightCm);
        if (bmi > 0) {
            bmiValueText.setText(UnitConverter.format(1, bmi));
            bmiView.setBMIValue(bmi);
            bmiLayout.setVisibility(View.VISIBLE);
        } else {
            bmiValueText.setText("--");
            bmiLayout.setVisibility(View.GONE);
        }
    }

    /** One entry per day: x is the day number since 1970 (local time), y the weight in the unit. */
    private LineData buildChartData(List<WeightRecord> records) {
        if (records.isEmpty()) {
            dateAxisRenderer.getLimitLines().clear();
            return null;
        }
        List<Entry> entries = new ArrayList<>();
        for (WeightRecord record : records) {
            entries.add(new Entry(millisToDay(record.date),
                    (float) UnitConverter.round(2, UnitConverter.toWeightUnit(record.weight, weightUnit))));
        }
        LineDataSet set = new LineDataSet(entries, getString(R.string.weight));
        int color = getResources().getColor(R.color.weight_chart_line);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setColor(color);
        set.setCircleColor(color);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setHighLightColor(color);
        set.setHighlightLineWidth(1.5f);
        set.setDrawFilled(true);
        set.setFillColor(color);
        set.setFillAlpha(40);

        // The x axis shows at least a week, ending today.
        float first = entries.get(0).getX();
        float today = millisToDay(DateUtils.getDayStart(System.currentTimeMillis()));
        float last = Math.max(entries.get(entries.size() - 1).getX(), today);
        XAxis xAxis = weightChart.getXAxis();
        xAxis.setAxisMinimum(Math.min(first, last - 6) - 0.5f);
        xAxis.setAxisMaximum(last + 0.5f);
        addMonthLines(xAxis.getAxisMinimum(), xAxis.getAxisMaximum());
        return new LineData(set);
    }

    /** A labelled line at the first day of each month inside the shown range. */
    private void addMonthLines(float minDay, float maxDay) {
        List<LimitLine> lines = dateAxisRenderer.getLimitLines();
        lines.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayToMillis((float) Math.ceil(minDay)));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        while (true) {
            calendar.add(Calendar.MONTH, 1);
            float day = millisToDay(calendar.getTimeInMillis());
            if (day > maxDay) {
                break;
            }
            LimitLine line = new LimitLine((int) day);
            line.setLabel(monthFormat.format(calendar.getTime()));
            line.setLabelColor(Color.parseColor("#999999"));
            lines.add(line);
        }
    }

    static float millisToDay(long millis) {
        return (float) Math.floor((millis + TimeZone.getDefault().getOffset(millis)) / (double) DAY_MS);
    }

    static long dayToMillis(float day) {
        long utc = (long) day * DAY_MS;
        return utc - TimeZone.getDefault().getOffset(utc);
    }

    private String formatHeight() {
        if (heightCm <= 0) {
            return "--";
        }
        if (UnitConverter.isInchUnit(heightUnit)) {
            util.ResultPair<Integer, Double> feetInches = UnitConverter.splitFeetInches(UnitConverter.toHeightUnit(heightCm, heightUnit));
            return feetInches.first + " " + getString(R.string.unit_ft) + " "
                    + UnitConverter.format(1, feetInches.second) + " " + getString(R.string.unit_in);
        }
        return UnitConverter.format(1, heightCm) + " " + getString(R.string.unit_cm);
    }

    private void showBodyInfoDialog(int focus) {
        if (!isAdded()) {
            return;
        }
        Fragment parent = getParentFragment();
        BodyInfoDialog.Listener listener = parent instanceof BodyInfoDialog.Listener ? (BodyInfoDialog.Listener) parent : this;
        double weight = latestWeight > 0 ? latestWeight : 0;
        BodyInfoDialog dialog = new BodyInfoDialog();
        dialog.initWithDefaults(weightUnit, weight, heightUnit, heightCm, listener);
        dialog.setFocusTarget(focus);
        dialog.show(getChildFragmentManager(), "BodyInfoDialog");
    }

    @Override
    public void onCancelled() {
        reloadWeightData();
    }

    /**
     * Saves today's weight (lb, the base unit) and the height (cm) the dialog confirmed; a value
     * that is not positive leaves the stored one.
     */
    @Override
    public void onConfirmed(double weight, double height) {
        if (getContext() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (height > 0) {
            heightCm = height;
            PrefsStore.setLastInputHeight(getContext(), (float) height);
            PrefsStore.setLastInputHeightTime(getContext(), now);
        }
        if (weight > 0) {
            PrefsStore.setLastInputWeight(getContext(), (float) weight);
            WeightDataStore.updateWeightEntry(getContext(), DateUtils.getDayStart(now), weight, heightCm, now);
        }
        WeightDataStore.syncAllQuietly(getContext());
        reloadWeightData();
    }

    @Override
    public void onHeightUnitChanged(int unit) {
        if (getContext() != null) {
            PrefsStore.setHeightUnit(getContext(), unit);
        }
        reloadWeightData();
    }

    @Override
    public void onWeightUnitChanged(int unit) {
        if (getContext() != null) {
            PrefsStore.setWeightUnit(getContext(), unit);
        }
        reloadWeightData();
    }
}
