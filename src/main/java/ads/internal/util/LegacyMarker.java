/*
 * Declares an empty generic interface, marked deprecated, with no members.
 */
package ads.internal.util;

@Deprecated
public interface LegacyMarker<T> {
}
