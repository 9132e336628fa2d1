/*
 * Turns an MPAndroidChart bar data set into rectangles packed into the inherited float array, four
 * floats (left, top, right, bottom) per bar or per stack segment. render walks the entries and
 * builds either one quad per entry or one per stacked value. It applies the scale set through
 * ChartBuffer.setScale and appends each quad through addQuad. setBarWidth and setReversed only
 * take effect if called before render, which reads them for every quad.
 */
package chart.render;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarRenderer extends ChartBuffer<IBarDataSet> {

    protected int mode = 0;
    protected int thickness = 1;

    protected boolean stacked = false;
    protected boolean reversed = false;

    protected float barWidth = 1.0f;

    public BarRenderer(int vertexSize, int thickness, boolean stacked) {
        super(vertexSize);
        this.thickness = thickness;
        this.stacked = stacked;
    }

    /**
     * Writes at the shared index and advances it by four. The array given to the constructor must
     * hold four floats per quad emitted, since a write past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void addQuad(float l, float t, float r, float b) {
        vertices[index++] = l;
        vertices[index++] = t;
        vertices[index++] = r;
        vertices[index++] = b;
    }

    public void render(IBarDataSet data) {
        // The entry count is multiplied by scaleX, so scaleX limits how many entries are visited:
        // with 10 entries and scaleX 0.5 the loop runs for indices 0 to 4.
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
                // getNegativeSum is the absolute total of the negative stack values, so negative
                // segments are laid from the bottom of the stack upward toward zero.
                float negY = -dataSet.getNegativeSum();
                float yStart = 0f;
                // Example with stack {2, -1, 3} and negY -1: the first segment spans 0 to 2, the
                // second -1 to 0, the third 2 to 5.
                for (int k = 0; k < vals.length; k++) {
                    float value = vals[k];
                    // This yields a zero-height quad at 0 whenever either running total is still
                    // at zero.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // zero value: both ends of the bar lie at the value itself
                        y = value;
                        yStart = y;
                    } else if (value >= 0.0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - half;
                    float right = x + half;
                    float top, bottom;

                    // Reversing swaps which end counts as top, for an inverted axis.
                    if (reversed) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }

                    top *= scaleY;
                    bottom *= scaleY;

                    addQuad(left, top, right, bottom);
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
                // Only one end is scaled, chosen by the sign of top, while the other end is the
                // baseline 0. Example: y 3, scaleY 2 and not reversed give top 6 and bottom 0.
                if(top > 0) {
                    top *= scaleY;
                } else {
                    bottom *= scaleY;
                }
                addQuad(left, top, right, bottom);
            }
        }
        // Rewinds the write index so the next render overwrites the array from its start.
        reset();
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
