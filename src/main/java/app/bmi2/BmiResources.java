/*
 * Holds one fixed Android resource id as a public constant.
 */
package app.bmi2;

public final class BmiResources {
    public static final int resourceId = 2131099721;
}
