/*
 * Mutable pair of a float weight and a long timestamp, compared by value over both fields.
 */
package app.googlefit;

import androidx.annotation.Nullable;

public final class WeightInfo {
    private float weight;
    private long time;

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public WeightInfo(float weight, long time) {
        this.weight = weight;
        this.time = time;
    }

    /**
     * Mask bit 1 replaces weight with 0.0 and bit 2 replaces time with 0; the no-argument
     * constructor passes 3, so both fields start at zero.
     */
    public WeightInfo(float weight, long time, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0F : weight, (mask & 2) != 0 ? 0L : time);
    }

    public WeightInfo() {
        this(0.0F, 0L, 3, (kotlin.jvm.internal.DefaultConstructorMarker)null);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof WeightInfo) {
                WeightInfo info = (WeightInfo)other;
                // Float.compare treats NaN as equal to NaN and separates 0.0 from -0.0, which
                // matches floatToIntBits in hashCode.
                if (Float.compare(this.weight, info.weight) == 0 && this.time == info.time) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long time = this.time;
        // The weight's bit pattern times 31, plus the time folded by XOR of its halves. For
        // example, weight 0.0 at time 5 hashes to 5.
        int result = Float.floatToIntBits(this.weight) * 31;
        return result + (int)(time ^ time >>> 32);
    }

    @Override
    public String toString() {
        return "WeightInfo(weight=" + this.weight + ", time=" + this.time + ")";
    }
}
