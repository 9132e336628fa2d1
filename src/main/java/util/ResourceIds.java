/*
 * Named constants for fixed integer layout resource identifiers.
 */
package util;

/**
 * 布局资源ID
 */
public final class ResourceIds {
    public static final int layoutPrimary = 2131558470;

    public static final int layoutSecondary = 2131558472;

    public static final int layoutTertiary = 2131558473;
}
