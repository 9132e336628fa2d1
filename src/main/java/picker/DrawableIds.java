/*
 * Holds one fixed integer drawable identifier as a named constant.
 */
package picker;

public final class DrawableIds {
    public static final int iconId = 2131296262;
}
