/*
 * Size is an immutable value made of a size in dp, a mass and a mass variance. The constructor
 * rejects a zero mass. Three presets are built in the static block through the defaulting
 * constructor, and they are reached through the static getters or through the Companion, which
 * forwards to those getters.
 */
package app.geometry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Size {

    private static final Size LARGE;
    private static final Size MEDIUM;
    private static final Size SMALL;
    private final float mass;
    private final float massVariance;
    private final int sizeInDp;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Size getLarge() {
            return Size.getLarge();
        }

        public final Size getMedium() {
            return Size.getMedium();
        }

        public final Size getSmall() {
            return Size.getSmall();
        }

    }

    public static final Companion Companion = new Companion(null);

    public Size(int sizeInDp, float mass, float massVariance) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        this.massVariance = massVariance;
        // The check fails only when mass == 0.0f, which also catches -0.0f. NaN passes, because
        // NaN compares unequal to zero.
        if (!(mass == 0.0f ? false : true)) {
            String message = ("mass=" + this.mass + " must be != 0").toString();
            throw new IllegalArgumentException(message);
        }
    }

    // Bits of mask mark the arguments to replace by their defaults (mass 5, variance 0.2).
    public Size(int sizeInDp, float mass, float massVariance, int mask, DefaultConstructorMarker marker) {
        // sizeInDp has no default: bit 1 of the mask is never read.
        this(sizeInDp, (mask & 2) != 0 ? 5.0f : mass, (mask & 4) != 0 ? 0.2f : massVariance);
    }

    public static final Size getLarge() {
        return LARGE;
    }

    public static final Size getMedium() {
        return MEDIUM;
    }

    public static final Size getSmall() {
        return SMALL;
    }

    public final float getMass() {
        return this.mass;
    }

    public final float getMassVariance() {
        return this.massVariance;
    }

    public final int getSizeInDp() {
        return this.sizeInDp;
    }

    @Override
    public String toString() {
        int sizeInDp = this.sizeInDp;
        final float mass = this.mass;
        final float massVariance = this.massVariance;
        return "Size(sizeInDp=" + sizeInDp + ", mass=" + mass + ", massVariance=" + massVariance + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Size)) {
            return false;
        }
        Size size = (Size) obj;
        if (this.sizeInDp != size.sizeInDp) {
            return false;
        }
        // Boxed Float equality treats NaN as equal to NaN and 0.0f as different from -0.0f. This
        // matches the floatToIntBits values used in hashCode.
        if (!Intrinsics.areEqual(Float.valueOf(this.mass), Float.valueOf(size.mass))) {
            return false;
        }
        return Intrinsics.areEqual(Float.valueOf(this.massVariance), Float.valueOf(size.massVariance));
    }

    @Override
    public int hashCode() {
        return (this.sizeInDp * 31 + Float.floatToIntBits(this.mass)) * 31 + Float.floatToIntBits(this.massVariance);
    }

    static {
        // Mask 4 replaces only the variance, so SMALL gets mass 4 and variance 0.2. MEDIUM's mask
        // 6 replaces both arguments, so the 0.0f mass becomes 5 before the zero check runs. LARGE
        // gets mass 6 and variance 0.2.
        SMALL = new Size(6, 4.0f, 0.0f, 4, null);
        MEDIUM = new Size(8, 0.0f, 0.0f, 6, null);
        LARGE = new Size(10, 6.0f, 0.0f, 4, null);
    }
}
