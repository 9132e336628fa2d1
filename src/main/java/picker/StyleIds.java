package picker;

/**
 * Android style resource id, used as a fixed integer.
 */
public final class StyleIds {
    public static final int dialogStyleId = 2131886293;
}
