package app.ids;

/**
 * Holds one resource id for the reminder message templates; the value is set in the static block.
 */
public final class ArrayIds {

    // String-array resource with the reminder message templates
    public static final int LABELS_ARRAY;

    static {
        LABELS_ARRAY = 2130903056;
    }
}
