// Small working replacement of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0, not served): MPPointF.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        // A new object on every call, unlike the library, which takes it from a pool.
        return new MPPointF(x, y);
    }

    public static void recycleInstance(MPPointF instance) {
        // no pool: nothing to give back
    }
}
