// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): LineChartRenderer (linear and cubic lines, fill, circles, highlight).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends LineRadarRenderer {
    protected LineDataProvider mChart;
    /** The canvas the data is drawn on (the chart's own canvas here; no bitmap buffer). */
    protected Canvas mBitmapCanvas;
    protected Paint mCirclePaintInner;
    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();
    private final Path mLinePath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        mBitmapCanvas = c;
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() >= 1) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(null);
        // Stepped sets draw straight lines and horizontal bezier uses this cubic path; the library
        // draws each mode its own way.
        if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER || dataSet.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
            drawCubicBezier(dataSet);
        } else {
            drawLinear(c, dataSet);
        }
        mRenderPaint.setPathEffect(null);
    }

    protected void drawCubicBezier(ILineDataSet dataSet) {
        float phaseY = mAnimator.getPhaseY();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        float intensity = dataSet.getCubicIntensity();
        cubicPath.reset();
        if (mXBounds.range >= 1) {
            Entry prev = dataSet.getEntryForIndex(mXBounds.min);
            cubicPath.moveTo(prev.getX(), prev.getY() * phaseY);
            for (int j = mXBounds.min + 1; j <= mXBounds.range + mXBounds.min; j++) {
                Entry cur = dataSet.getEntryForIndex(j);
                // Control points come from the two neighbours only; the library's cubic mode also
                // uses the entries around them.
                float dx = (cur.getX() - prev.getX()) * intensity;
                cubicPath.cubicTo(prev.getX() + dx, prev.getY() * phaseY, cur.getX() - dx, cur.getY() * phaseY, cur.getX(), cur.getY() * phaseY);
                prev = cur;
            }
        }
        if (dataSet.isDrawFilledEnabled()) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds);
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        trans.pathValueToPixel(cubicPath);
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);
        mRenderPaint.setPathEffect(null);
    }

    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, XBounds bounds) {
        // The library takes this line from the set's fill formatter.
        float fillMin = mChart.getYChartMin();
        spline.lineTo(dataSet.getEntryForIndex(bounds.min + bounds.range).getX(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        spline.close();
        trans.pathValueToPixel(spline);
        drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    /** Straight segments between the entries, in pixel space. */
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        if (mXBounds.range < 1) return;
        mLinePath.reset();
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            MPPointD p = trans.getPixelForValues(e.getX(), e.getY() * phaseY);
            if (j == mXBounds.min) mLinePath.moveTo((float) p.x, (float) p.y);
            else mLinePath.lineTo((float) p.x, (float) p.y);
        }
        if (dataSet.isDrawFilledEnabled()) {
            Path fill = new Path(mLinePath);
            MPPointD last = trans.getPixelForValues(dataSet.getEntryForIndex(mXBounds.min + mXBounds.range).getX(), mChart.getYChartMin());
            MPPointD first = trans.getPixelForValues(dataSet.getEntryForIndex(mXBounds.min).getX(), mChart.getYChartMin());
            fill.lineTo((float) last.x, (float) last.y);
            fill.lineTo((float) first.x, (float) first.y);
            fill.close();
            drawFilledPath(c, fill, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(mLinePath, mRenderPaint);
    }

    @Override
    public void drawValues(Canvas c) {
        // values are not written next to the points in this replacement
    }

    /** The circles on the entries. */
    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled()) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float radius = set.getCircleRadius();
            // Every entry gets a circle; the library stops at the animated x bounds.
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointD p = trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getCircleColor(j));
                c.drawCircle((float) p.x, (float) p.y, radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mCirclePaintInner.setColor(set.getCircleHoleColor());
                    // The library uses the set's own hole radius.
                    c.drawCircle((float) p.x, (float) p.y, radius / 2f, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
