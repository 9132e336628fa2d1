package ranges;

/**
 * An inclusive range of whole numbers, read as doubles by the pickers.
 */
public class ValueRange {
    public final double min;
    public final double max;

    /**
     * Takes ints, so min and max are always whole numbers; min greater than max is not rejected.
     */
    public ValueRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
