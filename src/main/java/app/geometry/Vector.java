/*
 * Vector is a mutable two-dimensional float vector. add, addScaled and scale change it in place
 * instead of returning new vectors. Equality and the hash use the float bit patterns, so a
 * vector's hash changes whenever it is mutated.
 */
package app.geometry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Vector {
    private float x;
    private float y;

    public Vector() {
        this(0.0f, 0.0f, 3, null);
    }

    /**
     * Mask bit 1 zeroes x and bit 2 zeroes y. The no-argument constructor passes 3, which gives
     * (0, 0).
     */
    public Vector(float x, float y, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0f : x, (mask & 2) != 0 ? 0.0f : y);
    }

    public final void addScaled(Vector v, float factor) {
        Intrinsics.checkNotNullParameter(v, "v");
        // For example, (1, 2) with v = (3, 4) and factor 0.5 becomes (2.5, 4).
        this.x += v.x * factor;
        this.y += v.y * factor;
    }

    public final float getY() {
        return this.y;
    }

    public final float getX() {
        return this.x;
    }

    public final void add(Vector v) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.x += v.x;
        this.y += v.y;
    }

    public final void scale(float factor) {
        this.x *= factor;
        this.y *= factor;
    }

    @Override
    public String toString() {
        return "Vector(x=" + this.x + ", y=" + this.y + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vector)) {
            return false;
        }
        Vector vector = (Vector) obj;
        // As in hashCode, NaN matches NaN and 0.0f differs from -0.0f.
        if (!Intrinsics.areEqual(Float.valueOf(this.x), Float.valueOf(vector.x))) {
            return false;
        }
        return Intrinsics.areEqual(Float.valueOf(this.y), Float.valueOf(vector.y));
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
