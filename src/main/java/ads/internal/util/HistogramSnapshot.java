/*
 * Counts samples into the buckets copied from a HistogramBuilder and reports them as
 * HistogramBucket values. The bound arrays keep the builder's sorted order, and addSample relies
 * on that order to stop early. The counts and totalCount change with each sample, and toBuckets
 * reads them at the moment it is called.
 */
package ads.internal.util;

import java.util.ArrayList;
import java.util.List;

public final class HistogramSnapshot {
    private final String[] names;
    private final double[] maxBounds;
    private final double[] minBounds;
    private final int[] counts;
    private int totalCount;

    HistogramSnapshot(HistogramBuilder builder, Object access) {
        // totalCount briefly holds the bucket count so the arrays can be sized. It is reset to 0
        // below so that it counts samples afterwards.
        this.totalCount = HistogramBuilder.getMaxBounds(builder).size();
        this.names = (String[]) HistogramBuilder.getNames(builder).toArray(new String[this.totalCount]);
        this.maxBounds = toArray(HistogramBuilder.getMaxBounds(builder));
        this.minBounds = toArray(HistogramBuilder.getMinBounds(builder));
        this.counts = new int[this.totalCount];
        this.totalCount = 0;
    }

    private static final double[] toArray(List<Double> list) {
        double[] values = new double[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i).doubleValue();
        }
        return values;
    }

    public final List<HistogramBucket> toBuckets() {
        List arrayList = new ArrayList(this.names.length);
        for (int i = 0; i < this.names.length; i++) {
            arrayList.add(new HistogramBucket(this.names[i], this.minBounds[i], this.maxBounds[i], ((double) this.counts[i]) / ((double) this.totalCount), this.counts[i]));
        }
        return arrayList;
    }

    public final void addSample(double value) {
        this.totalCount++;
        // A value falls in a bucket when minBound <= value < maxBound, and overlapping buckets
        // each count it. Later buckets never have a smaller minBound, so the loop returns at the
        // first bucket whose minBound exceeds the value. With buckets [0,10) and [5,15), the value
        // 7 counts in both, while -1 returns at index 0.
        for (int i = 0; i < this.minBounds.length; i++) {
            if (this.minBounds[i] <= value && value < this.maxBounds[i]) {
                this.counts[i] = this.counts[i] + 1;
            }
            if (value < this.minBounds[i]) {
                return;
            }
        }
    }
}
