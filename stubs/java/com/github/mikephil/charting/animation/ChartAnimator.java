// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): ChartAnimator (no animation: phases stay 1).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() { return mPhaseX; }
    public float getPhaseY() { return mPhaseY; }
    public void setPhaseX(float phase) { mPhaseX = phase; }
    public void setPhaseY(float phase) { mPhaseY = phase; }
}
