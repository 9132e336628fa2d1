// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): Transformer (value to pixel matrices).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final Matrix mMatrixOffset = new Matrix();
    protected final ViewPortHandler mViewPortHandler;
    // kept as numbers too, so single points map exactly without the Matrix
    private float xMin, yMin, scaleX, scaleY;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float sx = mViewPortHandler.contentWidth() / deltaX;
        float sy = mViewPortHandler.contentHeight() / deltaY;
        if (Float.isInfinite(sx) || Float.isNaN(sx)) sx = 0;
        if (Float.isInfinite(sy) || Float.isNaN(sy)) sy = 0;
        xMin = xChartMin;
        yMin = yChartMin;
        scaleX = sx;
        scaleY = sy;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(sx, -sy);
    }

    public void prepareMatrixOffset(boolean inverted) {
        // The inverted flag is ignored, unlike the library, which flips the y axis when it is set.
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(), mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.offsetLeft() + (pts[i] - xMin) * scaleX;
            pts[i + 1] = mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom() - (pts[i + 1] - yMin) * scaleY;
        }
    }

    public void pathValueToPixel(Path path) {
        path.transform(mMatrixValueToPx);
        path.transform(mViewPortHandler.getMatrixTouch());
        path.transform(mMatrixOffset);
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = new float[]{x, y};
        pointValuesToPixel(pts);
        return new MPPointD(pts[0], pts[1]);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        double vx = scaleX == 0 ? xMin : xMin + (x - mViewPortHandler.offsetLeft()) / scaleX;
        double vy = scaleY == 0 ? yMin : yMin + (mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom() - y) / scaleY;
        return new MPPointD(vx, vy);
    }
}
