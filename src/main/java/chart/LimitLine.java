package chart;

import android.graphics.Color;

/**
 * Holds the x position, colors and label of a vertical marker line. The label is drawn by
 * YAxisRenderer.
 */
public class LimitLine {

    /**
     * limit / value of the line (x-axis)
     */
    private int limit = -1;

    /**
     * line color of the limit line
     */
    private int lineColor = Color.rgb(237, 91, 91);

    /**
     * the text color of the limit line
     */
    private int labelColor = Color.BLACK;

    /**
     * label string that is drawn next to the limit line
     */
    private String label = "";

    /**
     * Constructor with limit.
     *
     * @param limit - the position (x-value) where this line should appear
     */
    public LimitLine(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the line color this LimitLine draws in.
     */
    public int getLineColor() {
        return lineColor;
    }

    /**
     * Returns the limit that is set for this line.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Returns the label that is drawn next to the limit line.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the text color this LimitLine uses for its label.
     */
    public int getLabelColor() {
        return labelColor;
    }

    /**
     * Sets the linecolor for this LimitLine. Make sure to use Color.rgb(...)
     */
    public void setLineColor(int color) {
        lineColor = color;
    }

    /**
     * Sets the label that is drawn next to the limit line. Provide "" if no
     * label is required.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the color of the label of the limitline. Make sure to use
     * Color.rgb(...)
     */
    public void setLabelColor(int color) {
        labelColor = color;
    }
}
