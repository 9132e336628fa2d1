package app.ids;

/**
 * Holds one string resource id; the value is set in the static block.
 */
public final class StringIds2 {

    // String resource id
    public static final int STRING_ID;

    static {
        STRING_ID = 2131886759;
    }
}
