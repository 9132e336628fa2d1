/*
 * Specializes the keyed cache for TimedEntry objects: create builds one from its key and callback,
 * and load packs expiry, trigger time and the vibration and sound flags into a TimedKey before
 * calling obtain.
 */
package app.cache;

import android.content.Context;

import app.entries.CacheEntry;
import app.entries.TimedEntry;

public class TimedCache extends KeyedCache<TimedEntry, TimedEntry.TimedKey> {

    public TimedCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public TimedEntry create(Context context, TimedEntry.TimedKey key, CacheEntry.Callback callback) {
        return new TimedEntry(context, key, callback);
    }

    public synchronized TimedEntry load(Context context, long expiry, int triggerTime, boolean hasVibration, boolean hasSound) {
        return obtain(context, new TimedEntry.TimedKey(expiry, triggerTime, hasVibration, hasSound));
    }
}
