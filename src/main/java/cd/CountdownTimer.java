package cd;

import android.graphics.Color;

/**
 * Colours of the six BMI segments, from very underweight to severely obese (BMIViewNewStyle).
 */
public class CountdownTimer {
    /**
     * Array order matches the segments; a new array is built on each call, so callers may change
     * it.
     */
    public static int[] getSegmentColors() {
        return new int[]{Color.parseColor("#4B80ED"), Color.parseColor("#77AAFF"), Color.parseColor("#39DDD2"),
                Color.parseColor("#FFC900"), Color.parseColor("#FF9000"), Color.parseColor("#FF0030")};
    }
}
