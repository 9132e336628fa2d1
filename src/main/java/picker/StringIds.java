package picker;

/**
 * Android string resource ids, used as fixed integers.
 */
public final class StringIds {
    public static final int messageId = 2131820857;
    public static final int titleId = 2131820763;
    // WeightRecordDialog names the same step text ("%1$s/%2$s") this way.
    public static final int stepIndicator = titleId;
}
