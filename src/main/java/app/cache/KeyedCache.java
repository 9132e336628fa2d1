/*
 * Keeps a limited set of active entries keyed by a long id, and queues extra entries until a slot
 * frees. Callers go through obtain. It returns a queued entry first, then an active one, and only
 * otherwise asks the subclass's create for a new entry. A new entry is activated at once when
 * there is room, and queued otherwise. The callback handed to create removes an evicted id and
 * moves the head of the queue into the active map, activating it. Entries therefore leave the
 * queue in arrival order, one per eviction.
 */
package app.cache;

import android.content.Context;

import app.entries.CacheEntry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KeyedCache<T extends CacheEntry, M extends CacheEntry.Key> {

    /**
     * Entries are queued only once the active map already holds more than this. With maxSize 2,
     * three entries are activated before a fourth waits.
     */
    private int maxSize;
    private Map<Long, T> entries = new ConcurrentHashMap<>();
    private List<T> pending = new CopyOnWriteArrayList<>();

    public KeyedCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public abstract T create(Context context, M key, CacheEntry.Callback callback);

    public synchronized T obtain(Context context, M key) {
        T entry;
        T waiting = findPending(key);
        if (waiting != null) {
            entry = waiting;
        } else if (entries.containsKey(key.id())) {
            entry = entries.get(key.id());
        } else {
            // The callback is built before the entry exists, and it is the only place that removes
            // entries from the queue.
            entry = create(context, key, new CacheEntry.Callback() {

                @Override
                public void onEvict(long id) {
                    synchronized (KeyedCache.class) {
                        try {
                            entries.remove(id);
                            // an evicted slot is taken by the oldest waiting entry
                            if (pending.size() > 0) {
                                T sound = pending.get(0);
                                if (sound != null) {
                                    entries.put(sound.key().id(), sound);
                                    pending.remove(0);
                                    sound.activate();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            synchronized (KeyedCache.class) {
                try {
                    if (entries.size() > maxSize) {
                        // Waiting entries are kept only in this list, which obtain searches before
                        // building a new entry.
                        pending.add(entry);
                    } else {
                        entries.put(key.id(), entry);
                        entry.activate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return entry;
    }

    private T findPending(M key) {
        for (T waiting : pending) {
            if (waiting.key().id() == key.id()) {
                return waiting;
            }
        }
        return null;
    }
}
