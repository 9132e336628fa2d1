/*
 * Holds two fixed three-element int arrays plus positions 0 and 1 for indexing into them.
 */
package app.ids2;

public final class AttrIds {
    public static final int[] firstGroupIds = new int[]{2130968715, 2130968885, 2130968886};
    public static final int[] secondGroupIds = new int[]{2130968672, 2130968742, 2130969140};
    public static final int indexZero = 0;
    public static final int indexOne = 1;
}
