package chart;

import android.content.Context;
import android.widget.TextView;

import bd.UnitConverter;

import fat.burnning.plank.fitness.loseweight.R;

import r4.h;

import s4.j_2;
import s4.n_2;

/**
 * Marker that shows the highlighted value rounded to 2 places above the touched point.
 */
public class ValueMarkerView extends h {

    private final TextView contentText;

    public ValueMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(R.ViewIds.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void b(n_2 e, u4.d_2 highlight) {

        // For j_2 entries the value comes from i() instead of the plain y value c().
        if (e instanceof j_2) {

            j_2 ce = (j_2) e;

            contentText.setText("" + UnitConverter.round(2, ce.i()));
        } else {

            contentText.setText("" + UnitConverter.round(2, e.c()));
        }

        super.b(e, highlight);
    }

    @Override
    public c5.e_2 getOffset() {

        // Centres the marker horizontally and raises it 10 dp above the point.
        return new c5.e_2(-(getWidth() / 2), -getHeight() - c5.i_2.e(10f));
    }
}
