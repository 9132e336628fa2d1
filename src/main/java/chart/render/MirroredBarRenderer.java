/*
 * Runs the same bar traversal as BarRenderer, but passes the value extent to addQuad in the first
 * and third slots and the x extent in the second and fourth. The bars therefore come out
 * transposed and run along the other axis. Stacked segments here have no separate zero-value case:
 * a zero value counts as non-negative and yields a zero-length segment at the current positive
 * total.
 */
package chart.render;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class MirroredBarRenderer extends BarRenderer {

    public MirroredBarRenderer(int vertexSize, int thickness, boolean stacked) {
        super(vertexSize, thickness, stacked);
    }

    @Override
    public void render(IBarDataSet data) {
        final float bars = data.getEntryCount() * scaleX;
        final float half = barWidth / 2f;

        for(int i = 0; i< bars; i++) {
            BarEntry dataSet = data.getEntryForIndex(i);

            if(dataSet == null)
                continue;
            float x, y;

            x = dataSet.getX();
            y = dataSet.getY();

            float[] vals = dataSet.getStackValues();
            if (stacked && vals != null) {
                float posY = 0f;
                float negY = -dataSet.getNegativeSum();
                float yStart = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float value = vals[k];
                    if (value >= 0.0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    // Used as the position across the bar, so the bar's thickness is centred on
                    // the entry's x value.
                    float _y = x;

                    float left = _y - half;
                    float right = _y + half;
                    float top, bottom;

                    if (reversed) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }

                    top *= scaleY;
                    bottom *= scaleY;

                    // The argument order bottom, right, top, left transposes the quad relative to
                    // BarRenderer, which passes left, top, right, bottom.
                    addQuad(bottom, right, top, left);
                }
            } else {
                float left = x - half;
                float right = x + half;
                float top, bottom;

                if (reversed) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }
                if(top > 0) {
                    top *= scaleY;
                } else {
                    bottom *= scaleY;
                }
                // Same transposition for unstacked bars; only the end chosen by the sign of top
                // carries scaleY.
                addQuad(bottom, right, top, left);
            }
        }
        reset();
    }

}
