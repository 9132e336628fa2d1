// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): LineData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData() {
        mDataSets = new ArrayList<>();
    }

    public LineData(ILineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    /**
     * A null set is added here; the library ignores it.
     */
    public void addDataSet(ILineDataSet set) { mDataSets.add(set); }
    public List<ILineDataSet> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (ILineDataSet s : mDataSets) if (s.getEntryCount() > 0) v = Math.min(v, s.getXMin());
        return v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (ILineDataSet s : mDataSets) if (s.getEntryCount() > 0) v = Math.max(v, s.getXMax());
        return v;
    }

    public float getYMin() {
        float v = Float.MAX_VALUE;
        for (ILineDataSet s : mDataSets) if (s.getEntryCount() > 0) v = Math.min(v, s.getYMin());
        return v;
    }

    public float getYMax() {
        float v = -Float.MAX_VALUE;
        for (ILineDataSet s : mDataSets) if (s.getEntryCount() > 0) v = Math.max(v, s.getYMax());
        return v;
    }
}
