package chart;

import a5.j_2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import c5.i_2;

import s4.k_2;
import s4.n_2;

import v4.g_2;

import w4.f_2;
import w4.h;

/**
 * Line renderer that draws a smoothed cubic path and a ring-shaped highlight marker.
 */
public class CubicLineRenderer extends j_2 {
    public CubicLineRenderer(g_2 chart, p4.a_2 animator, c5.j_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void d(Canvas c, u4.d_2[] indices) {
        final k_2 lineData = i.getLineData();

        for (u4.d_2 high : indices) {

            f_2 set = lineData.e(high.d());

            if (set != null && set.K0()) {

                // Looks up the entry for the highlight's x value within this set. h() then rejects
                // entries that fall outside the visible bounds.
                n_2 e = set.s(high.h(), high.j());

                if (h(e, set)) {

                    // Multiplies y by the animation phase so the marker follows the line while it
                    // grows in.
                    c5.d_2 pix = i.e(set.E0()).e(e.f(),
                            e.c() * b.b());

                    // Stores the pixel position on the highlight so that callers can place the
                    // marker view there.
                    high.m((float) pix.s, (float) pix.t);

                    j(c, (float) pix.s, (float) pix.t, set);
                }
            }
        }
    }

    /**
     * Draws a white disc of radius 5.5 with a small dot in the set color, then a stroked outer
     * ring of radius 5.5.
     */
    @Override
    protected void j(Canvas c, float x, float y, h set) {
        d.setStyle(Paint.Style.FILL);
        d.setColor(Color.WHITE);
        c.drawCircle(x, y, i_2.e(5.5f), d);
        d.setColor(set.C0());
        c.drawCircle(x, y, i_2.e(1.6f), d);
        d.setStyle(Paint.Style.STROKE);
        d.setStrokeWidth(set.A());
        c.drawCircle(x, y, i_2.e(5.5f), d);
    }

    @Override
    protected void o(f_2 set) {
        b.b();

        final c5.g_2 trans = i.e(set.E0());

        g.a(i, set);

        set.D();

        // g.c is the visible range length, so a range of 0 (a single point) draws no curve.
        if (g.c >= 1) {
            int index = g.a;
            float curX = Float.NaN;
            float prevX = Float.NaN;
            float curY = Float.NaN;
            float prevPrevX = Float.NaN;
            float prevY = Float.NaN;
            float prevPrevY = Float.NaN;

            while (index <= g.c + g.a) {
                // The NaN sentinels mark the values that are still unknown. After the first step
                // they are carried forward by the shifts at the end of the loop.
                if (Float.isNaN(curX)) {
                    n_2 cur = set.O(index);
                    curX = cur.f();
                    curY = cur.c();
                }
                if (Float.isNaN(prevX)) {
                    // At the start of the data the missing neighbours fall back to the current
                    // point, which flattens the tangent.
                    if (index > 0) {
                        n_2 prev = set.O(index - 1);
                        prevX = prev.f();
                        prevY = prev.c();
                    } else {
                        prevX = curX;
                        prevY = curY;
                    }
                }
                if (Float.isNaN(prevPrevX)) {
                    if (index > 1) {
                        n_2 prevPrev = set.O(index - 2);
                        prevPrevX = prevPrev.f();
                        prevPrevY = prevPrev.c();
                    } else {
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                    }
                }

                float nextX;
                float nextY;
                if (index < set.G0() - 1) {
                    n_2 next = set.O(index + 1);
                    nextX = next.f();
                    nextY = next.c();
                } else {
                    nextX = curX;
                    nextY = curY;
                }

                if (index == 0) {
                    n.moveTo(curX, curY);
                } else {
                    // Control points use 0.16 of the neighbour spans. For example, prevPrevX=0,
                    // prevX=10, curX=20 gives firstX = 20*0.16+10 = 13.2.
                    float firstX = (curX - prevPrevX) * 0.16f + prevX;
                    float firstY = (curY - prevPrevY) * 0.16f + prevY;
                    float secondX = curX - (nextX - prevX) * 0.16f;
                    float secondY = curY - (nextY - prevY) * 0.16f;

                    // keep the control points horizontally between the previous and the current point
                    if (firstX > curX)
                        firstX = curX;
                    // Clamping keeps x monotonic along each segment, so the curve cannot loop back
                    // in x.
                    if (secondX > curX)
                        secondX = curX;
                    if (firstX < prevX)
                        firstX = prevX;
                    if (secondX < prevX)
                        secondX = prevX;

                    n.cubicTo(firstX, firstY, secondX, secondY, curX, curY);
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

        // The fill reuses a copy of the untransformed path before trans.i converts n to pixels.
        if (set.Q()) {

            o.reset();
            o.addPath(n);
            p(l, set, o, trans,
                    g);
        }
        c.setColor(set.I0());
        c.setStyle(Paint.Style.STROKE);

        trans.i(n);
        l.drawPath(n, c);
        c.setPathEffect(null);
        // The shared path is reset after drawing so the next set starts empty.
        n.reset();
    }
}
