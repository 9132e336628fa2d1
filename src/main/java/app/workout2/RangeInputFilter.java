/*
 * Input filter that accepts an edit only if the resulting text parses as a double within the
 * constructor's bounds.
 */
package app.workout2;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    private double min, max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Accepts c between a and b in either order, bounds included; e.g. (10, 1, 5) is true.
     */
    private boolean isInRange(double a, double b, double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text that would result from the edit, replacing dest[dstart, dend) with
            // source[start, end).
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Text that does not parse, such as an empty field or a lone minus sign, throws and is
            // rejected.
            double input = Double.parseDouble(result);
            if (isInRange(min, max, input))
                return null;
        } catch (Exception e) {
        }
        // An empty replacement drops the typed text, while null keeps the edit.
        return "";
    }

}
