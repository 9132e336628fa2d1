/*
 * Mutable pair of an integer height and a long timestamp, compared by value over both fields.
 */
package app.googlefit;

import androidx.annotation.Nullable;

public final class HeightInfo {
    private int height;
    private long time;

    public HeightInfo(int height, long time) {
        this.height = height;
        this.time = time;
    }

    /**
     * Mask bit 1 replaces height with 0 and bit 2 replaces time with 0; the no-argument
     * constructor passes 3, so both fields start at zero.
     */
    public HeightInfo(int height, long time, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : height, (mask & 2) != 0 ? 0L : time);
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public HeightInfo() {
        this(0, 0L, 3, (kotlin.jvm.internal.DefaultConstructorMarker)null);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof HeightInfo) {
                HeightInfo info = (HeightInfo)other;
                // Both fields must match; there are no other fields to compare.
                if (this.height == info.height && this.time == info.time) {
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
        // Height times 31, plus the time folded by XOR of its halves. For example, height 170 at
        // time 0 hashes to 5270.
        long time = this.time;
        int result = this.height * 31;
        return result + (int)(time ^ time >>> 32);
    }

    @Override
    public String toString() {
        return "HeightInfo(height=" + this.height + ", time=" + this.time + ")";
    }
}
