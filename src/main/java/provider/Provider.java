/*
 * Declares a generic provide method that takes a nested zero-argument Supplier and returns a value
 * of its type.
 */
package provider;

public interface Provider {

    <T> T provide(Supplier<T> creator);

    interface Supplier<T> {

        T get();
    }
}
