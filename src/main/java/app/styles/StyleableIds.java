/*
 * Two fixed int arrays, of four and six elements, each followed by index constants that name every
 * position in it.
 */
package app.styles;

public final class StyleableIds {
    /**
     * partZero through partThree cover positions 0 to 3 of this four-element array.
     */
    public static final int[] firstStyleable = new int[]{2130969041, 2130969042, 2130969043, 2130969044};
    public static final int partZero = 0;
    public static final int partOne = 1;
    public static final int partTwo = 2;
    public static final int partThree = 3;
    /**
     * kindZero through kindFive cover all six positions of this array.
     */
    public static final int[] secondStyleable = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050};
    public static final int kindZero = 0;
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int kindThree = 3;
    public static final int kindFour = 4;
    public static final int kindFive = 5;
}
