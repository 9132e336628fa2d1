/*
 * Extends the library's X axis renderer. Labels are placed by the axis position and the axis line
 * is drawn at the top or bottom edge. For any position other than the four top and bottom ones,
 * the labels of the limit lines in limitLines are drawn above the content area before the axis
 * labels. Callers add limit lines by changing the list that getLimitLines returns, and these
 * labels are thinned out when many axis units are visible.
 */
package chart;

import com.github.mikephil.charting.renderer.XAxisRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;


public class YAxisRenderer extends XAxisRenderer {

    public YAxisRenderer(ViewPortHandler viewPortHandler, XAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        // axisPaint is usable here because field initializers run before the constructor body,
        // right after super returns.
        axisPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        // if drawing the axis labels is enabled
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {

            // The label anchor and baseline depend on the position; the inside variants shift by
            // the rotated label height so labels sit within the content area.
            float xoffset = mXAxis.getYOffset();

            mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            mAxisLabelPaint.setColor(mXAxis.getTextColor());

            float yPos = 0f;
            MPPointF pointF = MPPointF.getInstance(0,0);

            // pointF gives the label anchor as fractions of the text size. A y of 1 anchors the
            // bottom edge, 0 the top.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                pointF.x = 0.5f;
                pointF.y = 1;
                yPos = mViewPortHandler.contentTop() - xoffset;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                pointF.x = 0.5f;
                pointF.y = 1;
                yPos = mViewPortHandler.contentTop() + xoffset + mXAxis.mLabelRotatedHeight;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                pointF.x = 0.5f;
                pointF.y = 0.0f;
                yPos = mViewPortHandler.contentBottom() + xoffset;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                pointF.x = 0.5f;
                pointF.y = 0.f;
                yPos = mViewPortHandler.contentBottom() - xoffset - mXAxis.mLabelRotatedHeight;
            } else {// BOTH SIDED
                pointF.x = 0.5f;
                pointF.y = 1;
                pointF.x = 0.5f;
                pointF.y = 0.0f;
                yPos = mViewPortHandler.contentBottom() + xoffset - 5;
                // Only this branch draws limit line labels, so they appear only when the position
                // is none of the four top or bottom values.
                drawLimitLines(c);
            }

            drawLabels(c, yPos, pointF);

            // The pooled point is returned once drawLabels has used it.
            MPPointF.recycleInstance(pointF);

        }
    }

    private List<LimitLine> limitLines = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so additions show up on the next draw.
     */
    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    @Override
    public void renderAxisLine(Canvas c) {

        if (mXAxis.isDrawAxisLineEnabled() && mXAxis.isEnabled()) {

            mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
            mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            mAxisLinePaint.setPathEffect(mXAxis.getAxisLineDashPathEffect());

            // TOP and TOP_INSIDE draw along contentTop, while BOTTOM, BOTTOM_INSIDE and BOTH_SIDED
            // draw along contentBottom, so each position gets one line.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() ==
                    XAxis.XAxisPosition.TOP_INSIDE) {
                c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
            }

            if (mXAxis.getPosition() ==
                    XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() ==
                    XAxis.XAxisPosition.BOTTOM_INSIDE ||
                    mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
            }
        }
    }

    private Paint axisPaint = new Paint();

    public void drawLimitLines(Canvas c) {
        List<LimitLine> limitLines = getLimitLines();

        if (limitLines == null || limitLines.size() <= 0) {
            return;
        }
        float[] pts = new float[4];

        // dis is the axis range divided by the horizontal zoom; above 100, step skips entries: a
        // range of 250 at scale 1 gives step (int)(2.5 + 1) = 3, so every third limit line is
        // visited.
        final float dis = mXAxis.mAxisRange / mViewPortHandler.getScaleX();
        int step = 1;
        if (dis > 100) {
            step = (int) (dis / 100 + 1);
        }
        for (int i = 0; i < limitLines.size(); i += step) {
            LimitLine l = limitLines.get(i);

            // Only the x value matters for the label; it is converted to pixels below.
            pts[0] = l.getLimit();
            pts[2] = l.getLimit();

            // transform the limit value to pixel coordinates
            mTrans.pointValuesToPixel(pts);

            pts[1] = mViewPortHandler.contentTop();
            pts[3] = mViewPortHandler.contentBottom();

            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setColor(l.getLineColor());
            axisPaint.setStrokeWidth(0.5f);

            String label = l.getLabel();

            // A limit line with a null or empty label draws nothing.
            if (label == null || label.equals(""))
                continue;

            axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            axisPaint.setPathEffect(null);
            axisPaint.setColor(l.getLabelColor());
            axisPaint.setTextSize(Utils.convertDpToPixel(12f));
            axisPaint.setAntiAlias(true);

            final float yOffset = Utils.convertDpToPixel(5f);
            float labelx = pts[0];

            float ylable = mViewPortHandler.contentTop() - yOffset;
            // Labels sit 5dp above the content top and are drawn only when their x falls between
            // the content's left and right edges, so limits outside the view are skipped.
            if (labelx >= mViewPortHandler.contentLeft() && labelx < mViewPortHandler.contentRight()) {
                c.drawText(label, labelx, ylable, axisPaint);
            }
        }
    }

}
