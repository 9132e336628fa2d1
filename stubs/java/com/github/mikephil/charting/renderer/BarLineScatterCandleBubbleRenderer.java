// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): BarLineScatterCandleBubbleRenderer.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** True when the entry's index lies within the drawn range of its set. */
    protected boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet set) {
        if (e == null) return false;
        float entryIndex = set.getEntryIndex(e);
        return e != null && entryIndex >= 0 && entryIndex < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** Indices of the first and last entry drawn (the whole set: this chart does not zoom). */
    public class XBounds {
        public int min;
        public int max;
        public int range;

        /**
         * The chart is ignored; the library takes min and max from its visible x range.
         */
        public void set(Object chart, IBarLineScatterCandleBubbleDataSet dataSet) {
            float phaseX = Math.max(0.f, Math.min(1.f, mAnimator.getPhaseX()));
            min = 0;
            max = (int) ((dataSet.getEntryCount() - 1) * phaseX);
            if (max < 0) max = 0;
            range = (int) ((max - min) * phaseX);
        }
    }
}
