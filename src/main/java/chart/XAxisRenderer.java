/*
 * Draws the labels of every second axis entry and leaves all other drawing to the library's Y axis
 * renderer; positions holds x, y pairs, so entry i's y is at index i*2+1.
 */
package chart;

import com.github.mikephil.charting.renderer.YAxisRenderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends YAxisRenderer {

    public XAxisRenderer(ViewPortHandler viewPortHandler, YAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas canvas, float x, float[] positions, float offsets) {
        int start = !mYAxis.isDrawBottomYLabelEntryEnabled() ? 1 : 0;
        int end = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;

        // With 6 entries, the bottom label off and the top label on, start is 1 and end is 6, so
        // entries 1, 3 and 5 are drawn.
        for (int i = start; i < end; i += 2) {
            canvas.drawText(mYAxis.getFormattedLabel(i), x, positions[i * 2 + 1] + offsets, mAxisLabelPaint);
        }

    }
}
