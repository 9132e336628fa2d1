/*
 * Base holder for a fixed-size float vertex array and a shared write index that subclasses
 * advance. reset rewinds the index, and setScale stores the factors that subclasses multiply into
 * their output.
 */
package chart.render;

public abstract class ChartBuffer<T> {

    protected int index = 0;

    protected float scaleX = 1f;
    protected float scaleY = 1f;

    protected int pointCount = 0;
    protected int stride = 0;

    public final float[] vertices;

    public ChartBuffer(int vertexSize) {
        index = 0;
        vertices = new float[vertexSize];
    }

    public void reset() {
        index = 0;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public int capacity() {
        return vertices.length;
    }
}
