/*
 * Three fixed int constants with consecutive values.
 */
package app.styles;

public final class DimenIds {
    public static final int firstDimen = 2131099966;
    public static final int secondDimen = 2131099967;
    public static final int thirdDimen = 2131099968;
}
