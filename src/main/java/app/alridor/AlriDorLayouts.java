/*
 * Holds the fallback layout resource id the exit-card dialog inflates when it is given -1.
 */
package app.alridor;

public final class AlriDorLayouts {
    public static final int layoutRes;
    static {
            layoutRes = 2131558466;
    }
}
