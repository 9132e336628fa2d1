package inject.internal;

import javax.inject.Provider;

/**
 * Marker type for providers that hold a scoped instance, with no methods beyond Provider.
 */
public interface ScopedProvider<T> extends Provider<T> {
}
