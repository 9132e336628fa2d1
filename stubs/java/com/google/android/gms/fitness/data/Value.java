// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): data.Value, one field value of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private float floatValue;
    private int intValue;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public boolean isSet() {
        return set;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) throw new IllegalStateException("Value is not in float format");
        return floatValue;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) throw new IllegalStateException("Attempting to set a float value to a field that is not in FLOAT format.");
        this.floatValue = value;
        this.set = true;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) throw new IllegalStateException("Value is not in int format");
        return intValue;
    }

    public void setInt(int value) {
        if (format != Field.FORMAT_INT32) throw new IllegalStateException("Attempting to set an int value to a field that is not in INT32 format.");
        this.intValue = value;
        this.set = true;
    }

    @Override
    public String toString() {
        if (!set) return "unset";
        return format == Field.FORMAT_FLOAT ? Float.toString(floatValue) : Integer.toString(intValue);
    }
}
