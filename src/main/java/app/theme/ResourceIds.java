/*
 * Holds two fixed int constants, named as layout ids, for use elsewhere.
 */
package app.theme;

public final class ResourceIds {
    public static final int layoutPrimary = 2131558478;
    public static final int layoutSecondary = 2131558721;
}
