/*
 * Collects named buckets in three parallel lists, kept sorted by lower bound and then by upper
 * bound, and turns them into a HistogramSnapshot. The package-level static getters hand the live
 * lists to the snapshot constructor. That constructor copies them into arrays, so buckets added
 * after build leave an earlier snapshot unchanged.
 */
package ads.internal.util;

import java.util.ArrayList;
import java.util.List;

public final class HistogramBuilder {
    private final List<String> names;
    private final List<Double> maxBounds;
    private final List<Double> minBounds;

    public HistogramBuilder() {
        names = new ArrayList();
        maxBounds = new ArrayList();
        minBounds = new ArrayList();
    }

    static List getMaxBounds(HistogramBuilder builder) {
        return builder.maxBounds;
    }

    static List getMinBounds(HistogramBuilder builder) {
        return builder.minBounds;
    }

    static List getNames(HistogramBuilder builder) {
        return builder.names;
    }

    public final HistogramBuilder addBucket(String str, double minBound, double maxBound) {
        int i;
        // Stops at the first bucket that sorts after the new one. Equal bounds don't stop the
        // loop, so duplicates land after existing entries. Example: with (0,10) and (5,15), adding
        // (5,12) stops at index 1 and goes in before (5,15).
        for (i = 0; i < this.names.size(); i++) {
            double min = (double) this.minBounds.get(i);
            double max = (double) this.maxBounds.get(i);
            // Buckets stay ordered by lower bound, then by upper bound
            if (minBound < min || (minBound == min && maxBound < max)) {
                break;
            }
        }
        this.names.add(i, str);
        this.minBounds.add(i, minBound);
        this.maxBounds.add(i, maxBound);
        return this;
    }

    public final HistogramSnapshot build() {
        return new HistogramSnapshot(this, null);
    }
}
