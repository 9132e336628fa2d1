package chart;

import a5.q_2;

import android.graphics.Canvas;
import android.graphics.Paint;

import c5.g_2;
import c5.j_2;

import java.util.ArrayList;
import java.util.List;

import r4.i_2;

public class YAxisRenderer extends q_2 {

    public YAxisRenderer(j_2 viewPortHandler, i_2 yAxis, g_2 trans) {
        super(viewPortHandler, yAxis, trans);
        // Stroke style is set here, but drawLimitLines changes it per line and per label.
        axisPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void i(Canvas c) {

        // if drawing the axis labels is enabled
        if (h.f() && h.D()) {

            float xoffset = h.e();

            e.setTypeface(h.c());
            e.setTextSize(h.b());
            e.setColor(h.a());

            float yPos = 0f;
            c5.e_2 pointF = c5.e_2.c(0,0);

            // pointF gives the label anchor as fractions of the text size. A t of 1 anchors the
            // bottom edge, 0 the top.
            if (h.W() == i_2.a_2.TOP) {
                pointF.s = 0.5f;
                pointF.t =1;
                yPos = a_5.j() - xoffset;
            } else if (h.W() == i_2.a_2.TOP_INSIDE) {
                pointF.s = 0.5f;
                pointF.t = 1;
                yPos = a_5.j() + xoffset + h.M;
            } else if (h.W() == i_2.a_2.BOTTOM) {
                pointF.s = 0.5f;
                pointF.t = 0.0f;
                yPos = a_5.f() + xoffset;
            } else if (h.W() == i_2.a_2.BOTTOM_INSIDE) {
                pointF.s = 0.5f;
                pointF.t = 0.f;
                yPos = a_5.f() - xoffset - h.M;
            } else {// BOTH SIDED
                // BOTH_SIDED ends with anchor (0.5, 0) and labels below the bottom edge, shifted
                // up by 5 pixels. It also draws the limit line labels.
                pointF.s = 0.5f;
                pointF.t = 1;
                pointF.s = 0.5f;
                pointF.t = 0.0f;
                yPos = a_5.f() + xoffset - 5;
                drawLimitLines(c);
            }

            g(c, yPos, pointF);

            c5.e_2.f(pointF);

        }
    }

    private List<LimitLine> limitLines = new ArrayList<>();

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    @Override
    public void j(Canvas c) {

        if (h.A() && h.f()) {

            f.setColor(h.n());
            f.setStrokeWidth(h.p());
            f.setPathEffect(h.o());

            if (h.W() == i_2.a_2.TOP || h.W() ==
                    i_2.a_2.TOP_INSIDE) {
                c.drawLine(a_5.h(), a_5.j(),
                        a_5.i(), a_5.j(), f);
            }

            if (h.W() ==
                    i_2.a_2.BOTTOM || h.W() ==
                    i_2.a_2.BOTTOM_INSIDE ||
                    h.W() == i_2.a_2.BOTH_SIDED) {
                c.drawLine(a_5.h(), a_5.f(),
                        a_5.i(), a_5.f(), f);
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

        // Thins the labels when zoomed out. For example, dis=250 gives step = (int)(2.5+1) = 3, so
        // every third label is drawn.
        final float dis = resultreceiver.I / a_5.r();
        int step = 1;
        if (dis > 100) {
            step = (int) (dis / 100 + 1);
        }
        for (int i = 0; i < limitLines.size(); i += step) {
            LimitLine l = limitLines.get(i);

            pts[0] = l.getLimit();
            pts[2] = l.getLimit();

            // transform the limit value to pixel coordinates
            this.c.k(pts);

            pts[1] = a_5.j();
            pts[3] = a_5.f();

            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setColor(l.getLineColor());
            axisPaint.setStrokeWidth(0.5f);

            String label = l.getLabel();

            // Lines without a label are skipped entirely. Only the labels are drawn, not the
            // lines.
            if (label == null || label.equals(""))
                continue;

            axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            axisPaint.setPathEffect(null);
            axisPaint.setColor(l.getLabelColor());
            axisPaint.setTextSize(c5.i_2.e(12f));
            axisPaint.setAntiAlias(true);

            final float yOffset = c5.i_2.e(5f);
            float labelx = pts[0];

            float ylable = a_5.j() - yOffset;
            // Labels are drawn only when x lies in [left, right) of the content area.
            if (labelx >= a_5.h() && labelx < a_5.i()) {
                c.drawText(label, labelx, ylable, axisPaint);
            }
        }
    }

}
