package ads.internal.util;

import android.content.Context;

/**
 * Wraps one initialize call with a context as a Runnable.
 */
public final class InitRunnable implements Runnable {
    public final AdInitializer initializer;
    public final Context context;
    public final String adapterName;

    public InitRunnable(AdInitializer initializer, Context context, String adapterName) {
        this.initializer = initializer;
        this.context = context;
        this.adapterName = adapterName;
    }

    public final void run() {
        // Passes this.adapterName, which the constructor sets from the argument it was given.
        initializer.initialize(this.context, this.adapterName);
    }
}
