package app.net.model;

/**
 * Creates model loaders for a given model type and data type.
 *
 * @param <T> The model class this factory will produce loaders for.
 * @param <Y> The data type this factory will produce loaders for.
 */
public interface ModelLoaderFactory<T, Y> {
    com.bumptech.glide.load.model.ModelLoader<T, Y> build(com.bumptech.glide.load.model.MultiModelLoaderFactory multiFactory);
}
