/*
 * Holds one immutable bucket result from HistogramSnapshot.toBuckets: a name, the half-open range
 * [minBound, maxBound) it covers, how many samples fell in it, and that count's share of all
 * samples. Equality and hashing cover all five fields.
 */
package ads.internal.util;

import com.google.common.base.MoreObjects;

import java.util.Objects;

public final class HistogramBucket {
    public final String name;
    public final double minBound;
    public final double maxBound;
    /**
     * A fraction rather than a percentage: 2 of 8 samples gives 0.25.
     */
    public final double percent;
    public final int count;

    public HistogramBucket(String name, double minBound, double maxBound, double percent, int count) {
        this.name = name;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.percent = percent;
        this.count = count;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof HistogramBucket)) {
            return false;
        }
        HistogramBucket histogramBucket = (HistogramBucket) obj;
        // Bounds are compared with != but percent with Double.compare. As a result, two buckets
        // whose percent is NaN still count as equal, which matches the Double-based hash below.
        if (!Objects.equals(this.name, histogramBucket.name) || this.maxBound != histogramBucket.maxBound || this.minBound != histogramBucket.minBound || this.count != histogramBucket.count || Double.compare(this.percent, histogramBucket.percent) != 0) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Objects.hash(this.name, Double.valueOf(this.maxBound), Double.valueOf(this.minBound), Double.valueOf(this.percent), Integer.valueOf(this.count));
    }

    public final String toString() {
        return MoreObjects.toStringHelper(this).add("name", this.name).add("minBound", Double.valueOf(this.minBound)).add("maxBound", Double.valueOf(this.maxBound)).add("percent", Double.valueOf(this.percent)).add("count", Integer.valueOf(this.count)).toString();
    }
}
