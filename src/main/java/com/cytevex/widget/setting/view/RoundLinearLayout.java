/*
 * A LinearLayout that clips everything it draws, its background and its children, to a rounded
 * rectangle matching its current size. The clip path is rebuilt in onSizeChanged and in setRadius,
 * and draw applies it around super.draw.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import mc.DisplayUtils;

/**
 * 圆角线性布局.
 */
public class RoundLinearLayout extends LinearLayout {
    private Path clipPath = new Path();
    /**
     * Holds pixels once setRadius has run. The initial 20 is used unconverted until then.
     */
    private int radius = 20;

    public RoundLinearLayout(Context context) {
        super(context);
    }

    /**
     * Uses applyDimension, with px or dip chosen by usePixels. In dip mode at density 2.0, a value
     * of 15 gives 30.
     */
    private final int toPixels(int value) {
        Context context = getContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_DIP, (float) value, metrics);
    }

    private final void updateClipPath(int w, int h) {
        this.clipPath.reset();
        RectF rect = new RectF();
        rect.set(0.0f, 0.0f, (float) w, (float) h);
        this.clipPath.addRoundRect(rect, (float) this.radius, (float) this.radius, Path.Direction.CW);
        this.clipPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and then restoring the canvas keeps the clip from affecting whatever the parent
        // draws after this view.
        int i = canvas.save();
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
        canvas.restoreToCount(i);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    public final void setRadius(int radius) {
        this.radius = this.toPixels(radius);
        // Before the first layout the width and height are 0, so the path is empty until
        // onSizeChanged rebuilds it with the real size.
        updateClipPath(super.getWidth(), super.getHeight());
        invalidate();
    }

}
