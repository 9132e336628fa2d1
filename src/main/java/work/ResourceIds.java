/*
 * Holds one fixed integer resource id constant for shared use.
 */
package work;

public final class ResourceIds {
    public static final int RESOURCE_ID = 2131034123;

    public ResourceIds() {
    }
}
