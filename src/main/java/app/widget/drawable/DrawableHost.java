/*
 * Target that accepts a drawable and padding, and reports a scale factor and whether it is ready.
 */
package app.widget.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
    float getScale();

    boolean isReady();

    void setDrawable(Drawable drawable);

    void setPadding(int left, int top, int right, int bottom);
}
