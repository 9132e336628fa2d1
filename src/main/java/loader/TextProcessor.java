/*
 * Declares an abstract contract for context setup, prefixed path lookup, argument filtering and
 * per-key path queries, with no behaviour of its own.
 */
package loader;

import android.content.Context;

public abstract class TextProcessor {

    public abstract void init(Context context);

    public abstract String resolvePath(Context context, String prefix, String key);

    public abstract String[] filterArgs(String[] args);

    public abstract boolean hasAll(String[] keys);

    public abstract String[] getPathFor(String key);
}
