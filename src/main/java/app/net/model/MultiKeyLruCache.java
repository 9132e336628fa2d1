/*
 * Caches one value per (model, width, height) triple in a Glide LruCache, reusing key objects from
 * a shared pool so a lookup does not allocate a new key. get borrows a key, looks up the value and
 * returns the key to the pool at once. put hands its key to the cache, which returns it to the
 * pool when the entry is evicted.
 */
package app.net.model;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * A two key LRU cache for storing model, width, height pairs that map to single values.
 *
 * @param <A> The model class.
 * @param <B> The value class.
 */
public class MultiKeyLruCache<A, B> {
    private final LruCache<PooledKey<A>, B> cache;

    public MultiKeyLruCache(long size) {
        this.cache = new LruCache<PooledKey<A>, B>(size) {
            @Override
            protected void onItemEvicted(PooledKey<A> key, B oldValue) {
                // The key belongs to the cache until eviction, so it goes back to the pool only
                // here.
                key.recycle();
            }
        };
    }

    public B get(A model, int width, int height) {
        PooledKey<A> key = PooledKey.obtain(model, width, height);
        B result = cache.get(key);
        // The lookup key is only compared, not stored, so it goes straight back to the pool.
        key.recycle();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        cache.put(PooledKey.obtain(model, width, height), value);
    }

    static final class PooledKey<A> {
        /**
         * Shared by keys of every model type and guarded by synchronizing on the queue itself.
         */
        private static final Queue<PooledKey<?>> POOL = Util.createQueue(0);
        private A model;
        private int width;
        private int height;

        private PooledKey() {}

        static <A> PooledKey<A> obtain(A model, int width, int height) {
            PooledKey<A> result;
            synchronized (POOL) {
                result = (PooledKey<A>) POOL.poll();
            }

            // An empty pool falls back to a fresh allocation, made outside the lock.
            if (result == null) {
                result = new PooledKey<A>();
            }
            result.init(model, width, height);
            return result;
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (POOL) {
                POOL.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PooledKey<?>) {
                PooledKey<?> other = (PooledKey<?>) o;
                // model must be non-null here and in hashCode.
                return (width == other.width && height == other.height && model.equals(other.model));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, height 2, width 3 and a model hash of 5 give 31 * (31 * 2 + 3) + 5 =
            // 2020.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
