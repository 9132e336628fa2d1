package picker;

/**
 * Android string resource ids, used as fixed integers.
 */
public final class StringIds {
    public static final int messageId = 2131820857;
    public static final int titleId = 2131820763;
}
