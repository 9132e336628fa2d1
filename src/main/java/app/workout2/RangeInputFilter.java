package app.workout2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that rejects any edit whose resulting text does not parse to a number inside [min,
 * max].
 */
public class RangeInputFilter implements InputFilter {
    private double min, max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Bounds may be given in either order; both ends are inclusive.
     */
    private boolean isInRange(double a, double b, double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Appends the new text to the existing text, ignoring dstart/dend, so inserts in the
            // middle are checked as if typed at the end.
            double input = Double.parseDouble(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        } catch (Exception e) {
        }
        // Empty string rejects the change; unparsable text such as "-" or "" alone is rejected
        // too.
        return "";
    }

}
