/*
 * Declares an empty generic interface with one type parameter and no members.
 */
package ads.internal.util;

public interface GenericMarker<T> {
}
