/*
 * Shape is a marker interface for four nested shape variants. CircleShape and RectShape each exist
 * as one shared instance, and ScaleShape holds a ratio. DrawableShape wraps a Drawable and a tint
 * flag, and works out its aspect ratio once, in the constructor. DrawableShape has value
 * semantics: equals and hashCode use only the drawable and the tint, and copy and copy$default
 * build a new instance with chosen fields replaced.
 */
package app.geometry;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public interface Shape {

    final class CircleShape implements Shape {
        public static final CircleShape INSTANCE = new CircleShape();

        private CircleShape() {
        }
    }

    final class ScaleShape implements Shape {
        private float ratio;

        public final float getRatio() {
            return ratio;
        }
    }

    final class RectShape implements Shape {
        public static final RectShape INSTANCE = new RectShape();
        /**
         * The field is static and getBounds returns it directly, so every caller gets the same
         * RectF, and a change made through one reference is seen by all.
         */
        private static final RectF bounds = new RectF();

        private RectShape() {
        }

        public final RectF getBounds() {
            return bounds;
        }
    }

    final class DrawableShape implements Shape {
        private final Drawable drawable;
        private final float aspectRatio;
        private final boolean tint;

        public DrawableShape(Drawable drawable, boolean tint) {
            Intrinsics.checkNotNullParameter(drawable, "drawable");
            this.drawable = drawable;
            this.tint = tint;
            // The ratio is height divided by width. A 200 by 100 drawable gives 2.0. If both
            // dimensions report -1 the ratio is 1.0, and if only one does it is 0.0. Float
            // division means a zero width gives Infinity, or NaN when the height is also zero.
            this.aspectRatio = (drawable.getIntrinsicHeight() == -1 && drawable.getIntrinsicWidth() == -1) ? 1.0f : (drawable.getIntrinsicHeight() == -1 || drawable.getIntrinsicWidth() == -1) ? 0.0f : (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }

        /**
         * Mask bit 1 keeps this shape's drawable and bit 2 keeps its tint. With mask 2, for
         * example, the new drawable is used and the old tint is kept. The aspect ratio is always
         * recomputed by the constructor.
         */
        public static DrawableShape copy$default(DrawableShape drawableShape, Drawable drawable, boolean tint, int mask, Object marker) {
            if ((mask & 1) != 0) {
                drawable = drawableShape.drawable;
            }
            if ((mask & 2) != 0) {
                tint = drawableShape.tint;
            }
            return drawableShape.copy(drawable, tint);
        }

        public final DrawableShape copy(Drawable drawable, boolean tint) {
            Intrinsics.checkNotNullParameter(drawable, "drawable");
            return new DrawableShape(drawable, tint);
        }

        public final Drawable getDrawable() {
            return this.drawable;
        }

        public final float getAspectRatio() {
            return this.aspectRatio;
        }

        public final boolean isTint() {
            return this.tint;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DrawableShape)) {
                return false;
            }
            DrawableShape drawableShape = (DrawableShape) obj;
            // The aspect ratio is left out of equality because it is derived from the drawable.
            if (!Intrinsics.areEqual(this.drawable, drawableShape.drawable)) {
                return false;
            }
            return this.tint == drawableShape.tint;
        }

        @Override
        public int hashCode() {
            // The hash is the drawable's hash times 31, plus 1 when tinted. It covers the same two
            // fields as equals.
            int result = this.drawable.hashCode() * 31;
            int tintBit = this.tint ? 1 : 0;
            return result + tintBit;
        }

        @Override
        public String toString() {
            Drawable drawable = this.drawable;
            boolean tint = this.tint;
            StringBuilder sb = new StringBuilder();
            sb.append("DrawableShape(drawable=").append(drawable).append(", tint=").append(tint).append(")");
            return sb.toString();
        }
    }
}
