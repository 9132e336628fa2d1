package chart;

import a5.t_2;

import android.graphics.Canvas;

import c5.g_2;
import c5.j_2;

public class XAxisRenderer extends t_2 {

    public XAxisRenderer(j_2 viewPortHandler, r4.j_2 xAxis, g_2 trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void d(Canvas canvas, float x, float[] positions, float offsets) {
        // Draws every second label, starting at index 1 unless the first entry is forced.
        int start = !h.f0() ? 1 : 0;
        int end = h.g0() ? h.n : h.n - 1;

        for (int i = start; i < end; i += 2) {
            canvas.drawText(h.q(i), x, positions[i * 2 + 1] + offsets, e);
        }

    }
}
