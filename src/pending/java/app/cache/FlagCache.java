/*
 * Specializes the keyed cache for FlagEntry objects: create builds one from its key and callback,
 * and load wraps its two arguments in a FlagKey before going through obtain.
 */
package app.cache;

import android.content.Context;

import app.entries.CacheEntry;
import app.entries.FlagEntry;

public class FlagCache extends KeyedCache<FlagEntry, FlagEntry.FlagKey> {

    public FlagCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public FlagEntry create(Context context, FlagEntry.FlagKey key, CacheEntry.Callback callback) {
        return new FlagEntry(context, key, callback);
    }

    public synchronized FlagEntry load(Context context, boolean followSystem, String dateToken) {
        return obtain(context, new FlagEntry.FlagKey(followSystem, dateToken));
    }
}
