/*
 * Keeps one SingletonHolder in a static field, created on the first getInstance call and returned
 * on every later call.
 */
package ads.internal.util;

import android.annotation.TargetApi;

@TargetApi(17)
public final class SingletonHolder {
    private static SingletonHolder instance;
    String name;

    private SingletonHolder() {
    }

    public static SingletonHolder getInstance() {
        if (instance == null) {
            instance = new SingletonHolder();
        }

        return instance;
    }
}
