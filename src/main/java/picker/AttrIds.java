/*
 * Holds fixed integer attribute identifiers as named constants for the picker package.
 */
package picker;

public final class AttrIds {
    public static final int max = 2130772004;
    public static final int min = 2130772005;
    public static final int textColorAttr = 2130771998;
    public static final int textSizeAttr = 2130771997;
}
