package inject.internal;

/**
 * Marker type for providers that hold a scoped instance, with no methods beyond uh.a_2.
 */
public interface ScopedProvider<T> extends uh.a_2<T> {
}
