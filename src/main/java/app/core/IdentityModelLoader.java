/*
 * A loader that treats the model itself as the loaded data. buildLoad pairs a ModelKey for the
 * model with a fetcher that hands the same model straight back to the callback. canLoad accepts
 * every model, and the Factory returns the shared loader instead of building a new one, so a
 * single stateless object serves every model type.
 */
package app.core;

import androidx.annotation.NonNull;

public final class IdentityModelLoader<Model> implements DataLoader<Model, Model> {

    /**
     * One stateless instance, reused for every Model type through the unchecked cast in of().
     */
    private static final IdentityModelLoader<?>
            EMPTY = new IdentityModelLoader<>();

    @Deprecated
    public IdentityModelLoader() {}

    public static <T> IdentityModelLoader<T> of() {
        return (IdentityModelLoader<T>) EMPTY;
    }

    @Override
    public final DataLoader.LoadResult<Model> buildLoad(@NonNull Model model, int width, int height, LoadOptions options) {
        return new DataLoader.LoadResult<>(new ModelKey(model), new DataFetcher<>(model));
    }

    @Override
    public final boolean canLoad(@NonNull Model model) {
        return true;
    }

    public static final class Factory<Model> implements DataLoaderFactory<Model, Model> {

        private static final IdentityModelLoader.Factory<?> EMPTY = new IdentityModelLoader.Factory<>();

        @Deprecated
        public Factory() {}

        public static <T> IdentityModelLoader.Factory<T> of() {
            return (IdentityModelLoader.Factory<T>) EMPTY;
        }

        @Override
        @NonNull
        public final DataLoader<Model, Model> build(LoaderRegistry multiFactory) {
            return IdentityModelLoader.of();
        }

        @Override
        public final void teardown() {
        }
    }

    /**
     * Completes synchronously: loadData calls onDataReady on the calling thread, so cleanup and
     * cancel have nothing to release.
     */
    private static final class DataFetcher<Model> implements ModelFetcher<Model> {
        private final Model model;

        DataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public final void loadData(@NonNull LoadPriority priority, @NonNull ModelFetcher.Callback<? super Model> callback) {
            callback.onDataReady(model);
        }

        @Override
        public final void cleanup() {
        }

        @Override
        public final void cancel() {
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public final Class<Model> getDataClass() {
            // Uses the model's runtime class, so a subclass instance reports its subclass rather
            // than the declared type.
            return (Class<Model>) model.getClass();
        }

        @Override
        @NonNull
        public final DataOrigin getSource() {
            // Reported as LOCAL because the data is already in memory.
            return DataOrigin.LOCAL;
        }
    }
}
