/*
 * Changes line chart drawing in two ways: a highlighted value is drawn as a ringed dot instead of
 * crosshair lines, and cubic lines use a fixed smoothing factor with control points held between
 * neighbouring x values. drawHighlighted turns each highlight into a pixel position and passes it
 * to drawHighlightLines. drawCubicBezier builds the shared cubicPath in value coordinates, copies
 * it for the fill, then converts it to pixels, draws it on the bitmap canvas and resets it for the
 * next data set.
 */
package chart;

import com.github.mikephil.charting.renderer.LineChartRenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

public class CubicLineRenderer extends LineChartRenderer {
    public CubicLineRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        final LineData lineData = mChart.getLineData();

        // A highlight is skipped without drawing if its data set is missing or has highlighting
        // off, or if its entry falls outside the visible x bounds.
        for (Highlight high : indices) {

            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());

            if (set != null && set.isHighlightEnabled()) {

                Entry e = set.getEntryForXValue(high.getX(), high.getY());

                if (isInBoundsX(e, set)) {

                    // The y value is scaled by the animation phase so the dot follows the line
                    // while it animates in.
                    MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(),
                            e.getY() * mAnimator.getPhaseY());

                    // The pixel position is stored on the highlight so it can be read back from
                    // there.
                    high.setDraw((float) pix.x, (float) pix.y);

                    drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
                }
            }
        }
    }

    @Override
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        // Three passes share one paint: a white 5.5dp disc, a 1.6dp dot in the highlight color,
        // then a 5.5dp ring in that color at the highlight line width; the paint is left in stroke
        // style afterwards.
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.WHITE);
        c.drawCircle(x, y, Utils.convertDpToPixel(5.5f), mHighlightPaint);
        mHighlightPaint.setColor(set.getHighLightColor());
        c.drawCircle(x, y, Utils.convertDpToPixel(1.6f), mHighlightPaint);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        c.drawCircle(x, y, Utils.convertDpToPixel(5.5f), mHighlightPaint);
    }

    @Override
    protected void drawCubicBezier(ILineDataSet set) {
        mAnimator.getPhaseY();

        final Transformer trans = mChart.getTransformer(set.getAxisDependency());

        // Sets min and range to the visible entry indices for this set.
        mXBounds.set(mChart, set);

        set.getCubicIntensity();

        // mXBounds.range is the visible range length, so a range of 0 (a single point) draws no curve.
        if (mXBounds.range >= 1) {
            // The loop keeps a sliding window of four points: prev-prev, prev, current and next.
            // The NaN start values make the first pass load them from the set; later passes only
            // shift the window and read the next entry.
            int index = mXBounds.min;
            float curX = Float.NaN;
            float prevX = Float.NaN;
            float curY = Float.NaN;
            float prevPrevX = Float.NaN;
            float prevY = Float.NaN;
            float prevPrevY = Float.NaN;

            while (index <= mXBounds.range + mXBounds.min) {
                if (Float.isNaN(curX)) {
                    Entry cur = set.getEntryForIndex(index);
                    curX = cur.getX();
                    curY = cur.getY();
                }
                if (Float.isNaN(prevX)) {
                    // At the start of the set there is no earlier entry, so each missing neighbour
                    // repeats the nearest known point, which flattens the tangent at the end.
                    if (index > 0) {
                        Entry prev = set.getEntryForIndex(index - 1);
                        prevX = prev.getX();
                        prevY = prev.getY();
                    } else {
                        prevX = curX;
                        prevY = curY;
                    }
                }
                if (Float.isNaN(prevPrevX)) {
                    if (index > 1) {
                        Entry prevPrev = set.getEntryForIndex(index - 2);
                        prevPrevX = prevPrev.getX();
                        prevPrevY = prevPrev.getY();
                    } else {
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                    }
                }

                float nextX;
                float nextY;
                // Past the last entry the next point repeats the current one.
                if (index < set.getEntryCount() - 1) {
                    Entry next = set.getEntryForIndex(index + 1);
                    nextX = next.getX();
                    nextY = next.getY();
                } else {
                    nextX = curX;
                    nextY = curY;
                }

                if (index == mXBounds.min) {
                    cubicPath.moveTo(curX, curY);
                } else {
                    // Control points use a fixed factor of 0.16: with x values 0, 1, 2 and 3 for
                    // prev-prev, prev, current and next, firstX = 1 + 0.16*2 = 1.32 and secondX =
                    // 2 - 0.16*2 = 1.68.
                    float firstX = (curX - prevPrevX) * 0.16f + prevX;
                    float firstY = (curY - prevPrevY) * 0.16f + prevY;
                    float secondX = curX - (nextX - prevX) * 0.16f;
                    float secondY = curY - (nextY - prevY) * 0.16f;

                    // keep the control points horizontally between the previous and the current point
                    if (firstX > curX)
                        firstX = curX;
                    if (secondX > curX)
                        secondX = curX;
                    if (firstX < prevX)
                        firstX = prevX;
                    if (secondX < prevX)
                        secondX = prevX;

                    cubicPath.cubicTo(firstX, firstY, secondX, secondY, curX, curY);
                }

                index++;
                prevPrevX = prevX;
                prevPrevY = prevY;
                prevX = curX;
                prevY = curY;
                curX = nextX;
                curY = nextY;
            }
        }

        if (set.isDrawFilledEnabled()) {

            // The fill path is copied before pathValueToPixel runs, so the fill gets the curve
            // still in value coordinates.
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            drawCubicFill(mBitmapCanvas, set, cubicFillPath, trans,
                    mXBounds);
        }
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);

        trans.pathValueToPixel(cubicPath);
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);
        mRenderPaint.setPathEffect(null);
        // The reset is needed because each data set appends to the same cubicPath.
        cubicPath.reset();
    }
}
