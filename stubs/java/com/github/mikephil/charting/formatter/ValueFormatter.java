// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): ValueFormatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class ValueFormatter {
    public String getAxisLabel(float value, AxisBase axis) {
        int decimals = axis == null ? 1 : axis.mDecimals;
        // Library returns String.valueOf(value).
        return String.format(java.util.Locale.getDefault(), "%." + decimals + "f", value);
    }
}
