/*
 * Registers a loader so Glide can take a Firebase Storage reference as its model. The factory
 * builds a loader, the loader pairs each reference with a cache key and a fetcher, and the fetcher
 * downloads the bytes and hands Glide an InputStream.
 */
package co.jalrinor.jalrinor.FirestoreService;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// Glide makes GlideApp and GlideRequest from this module.
// It teaches Glide to load a picture from a Firebase Storage reference.
@GlideModule
public final class JalrinorGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds this loader after any loaders already registered for StorageReference to
        // InputStream.
        registry.append(StorageReference.class, InputStream.class, new StorageImageLoader.Factory());
    }

    static final class StorageImageLoader implements ModelLoader<StorageReference, InputStream> {

        static final class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
            @Override
            public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
                return new StorageImageLoader();
            }

            @Override
            public void teardown() {
            }
        }

        @Override
        public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
            // The key is the storage path, so two references to the same path share cached data.
            return new LoadData<>(new ObjectKey(reference.getPath()), new StorageFetcher(reference));
        }

        @Override
        public boolean handles(StorageReference reference) {
            return true;
        }
    }

    // Runs on Glide's background thread, so it can wait for the download
    static final class StorageFetcher implements DataFetcher<InputStream> {
        /**
         * 10 MiB, that is 10 * 1024 * 1024 = 10,485,760 bytes; a larger file makes getBytes fail,
         * which ends in onLoadFailed.
         */
        private static final long MAX_DOWNLOAD_SIZE_BYTES = 10L * 1024 * 1024;

        private final StorageReference reference;

        StorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // Tasks.await blocks until the download task finishes and rethrows its failure
                // wrapped in an ExecutionException.
                byte[] bytes = Tasks.await(reference.getBytes(MAX_DOWNLOAD_SIZE_BYTES));
                callback.onDataReady(new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                // Any failure, including an interrupted wait, is reported to Glide instead of
                // thrown.
                callback.onLoadFailed(e);
            }
        }

        /**
         * A ByteArrayInputStream holds no system resource, so there is nothing to release.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came over the network, which its disk cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
