package app.entries;

/**
 * An entry of app.cache.KeyedCache: it is found by its key's id, starts its work when activate() gives it a slot, and
 * reports through its Callback when it leaves the cache so a waiting entry can take the slot.
 */
public interface CacheEntry {

    Key key();

    void activate();

    interface Key {
        long id();
    }

    interface Callback {
        void onEvict(long id);
    }
}
