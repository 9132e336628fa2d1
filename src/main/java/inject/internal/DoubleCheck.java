package inject.internal;

import dagger.Lazy;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Double-check idiom for lazily initializing an instance.
 */
public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  /**
   * UNINITIALIZED is used as the marker rather than null so a provider that returns null is still
   * called only once.
   */
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  /**
   * Returns a lazy double-check idiom instance. If the given provider is already lazy, it is
   * returned as-is.
   *
   * @param provider The underlying provider holding the instance to be lazily initialized. Must be
   *     non-null.
   */
  public static <P extends Provider<T>, T> Lazy<T> asLazy(P provider) {
    // An object that is already lazy gets no second wrapper, which would only add more locking.
    if (provider instanceof Lazy) {
      @SuppressWarnings("unchecked")
      final Lazy<T> lazy = (Lazy<T>) provider;
      return lazy;
    }
    return new DoubleCheck<T>(Preconditions.checkNotNull(provider));
  }

  /**
   * Returns a provider double-check idiom instance. If the given {@code provider} is already a
   * {@code DoubleCheck} instance, it is returned as-is.
   *
   * @param provider The underlying provider holding the instance to be lazily initialized. Must be
   *     non-null.
   */
  public static <P extends Provider<T>, T> Provider<T> provider(P provider) {
    Preconditions.checkNotNull(provider);
    // Wrapping a DoubleCheck again would add a second lock and cache around the same instance.
    if (provider instanceof DoubleCheck) {
      final Provider<T> casted = provider;
      return casted;
    }
    return new DoubleCheck<T>(provider);
  }

  public T get() {
    Object localInstance = instance;
    if (localInstance == UNINITIALIZED) {
      synchronized (this) {
        // Read again under the lock, because another thread may have finished initializing while
        // this one waited.
        localInstance = instance;
        if (localInstance == UNINITIALIZED) {
          final T typedInstance = provider.get();
          // If provider.get() has already set instance by calling back into this object, a
          // different result is rejected; the same result is accepted.
          instance = reentrantCheck(instance, typedInstance);
          localInstance = typedInstance;
          // Null out the reference to the provider.
          provider = null;
        }
      }
    }
    @SuppressWarnings("unchecked")
    final T result = (T) localInstance;
    return result;
  }

  public static Object reentrantCheck(Object currentInstance, Object newInstance) {
    // Reentrant only when a value was already stored and the new one is a different object;
    // returning the same object twice is allowed.
    final boolean isReentrant = (currentInstance != UNINITIALIZED) && (currentInstance != newInstance);
    if (isReentrant) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + currentInstance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }
    return newInstance;
  }
}
