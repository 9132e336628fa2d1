/*
 * Three fixed int identifier constants.
 */
package app.ids2;

public final class ResourceIds {
    public static final int firstId = 2131099793;
    public static final int secondId = 2131099798;
    public static final int thirdId = 2131099803;
}
