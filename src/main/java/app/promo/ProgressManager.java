package app.promo;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers which stored keys changed and when (file "progress_changes", key to time), so the
 * next sync knows what to send.
 */
public final class ProgressManager {
    public static final ProgressManager instance = new ProgressManager();

    /**
     * Insertion order is kept, and repeated keys fold into one entry. The set lives in memory
     * only; the file keeps the times.
     */
    private final Set<String> changedKeys = new LinkedHashSet<>();

    private ProgressManager() {
    }

    public synchronized void markChanged(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        changedKeys.add(key);
        // Each change overwrites that key's time with the latest one.
        context.getSharedPreferences("progress_changes", Context.MODE_PRIVATE)
                .edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public void onPrefChanged(Context context, String key) {
        markChanged(context, key);
    }

    public synchronized Set<String> getChangedKeys() {
        // Returns a copy, so callers can iterate while other threads mark changes.
        return new LinkedHashSet<>(changedKeys);
    }

    public synchronized void reset() {
        // Clears only the in-memory set; the times stay in the file.
        changedKeys.clear();
    }
}
