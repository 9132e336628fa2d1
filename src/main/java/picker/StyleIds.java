package picker;

/**
 * Android style resource id, used as a fixed integer.
 */
public final class StyleIds {
    public static final int dialogStyleId = 2131886293;
    // WeightRecordDialog names the same bottom sheet style this way.
    public static final int bottomSheetDialog = dialogStyleId;
}
