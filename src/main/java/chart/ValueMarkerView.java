package chart;

import android.content.Context;
import android.widget.TextView;

import common.UnitConverter;

import fat.burnning.plank.fitness.loseweight.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

/**
 * Marker that shows the highlighted value rounded to 2 places above the touched point.
 */
public class ValueMarkerView extends MarkerView {

    private final TextView contentText;

    public ValueMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // For j_2 entries the value comes from getHigh() instead of the plain y value getY().
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentText.setText("" + UnitConverter.round(2, ce.getHigh()));
        } else {

            contentText.setText("" + UnitConverter.round(2, e.getY()));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Centres the marker horizontally and raises it 10 dp above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - Utils.convertDpToPixel(10f));
    }
}
