/*
 * Keeps a global layout listener attached only while the watcher is both shown and resumed, and
 * removes it when either pause or hide is called. Each of the four lifecycle methods updates its
 * flag and then calls register or unregister. register attaches the listener to the activity's
 * decor view tree observer when one exists, and also passes the view and listener to mp0.a.
 */
package ads.internal.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.google.android.gms.internal.ads.mp0;

import runtime.AdRuntime;

public final class GlobalLayoutWatcher {
    private Activity activity;
    private boolean resumed;
    private final View view;
    private boolean shown;
    /**
     * Set once register has run, even if the observer lookup found nothing. Checking it keeps the
     * listener from being added twice.
     */
    private boolean registered;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    public GlobalLayoutWatcher(Activity activity, View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        this.activity = activity;
        this.view = view;
        this.listener = onGlobalLayoutListener;
    }

    /**
     * Returns null when the activity has no window or the window has no decor view, so callers
     * must check the result.
     */
    private static ViewTreeObserver getViewTreeObserver(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        return decorView.getViewTreeObserver();
    }

    private final void register() {
        if (!this.registered) {
            ViewTreeObserver observer;
            if (this.activity != null) {
                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.listener;
                observer = getViewTreeObserver(this.activity);
                if (observer != null) {
                    observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
            AdRuntime.getLayoutHelper();
            mp0.a(this.view, this.listener);
            this.registered = true;
        }
    }

    private final void unregister() {
        // The observer is looked up from the current activity, so after setActivity the removal
        // targets the new activity's decor view.
        if (this.activity != null && this.registered) {
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.listener;
            ViewTreeObserver observer = getViewTreeObserver(this.activity);
            if (observer != null) {
                AdRuntime.getApiHelper();
                observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
            this.registered = false;
        }
    }

    public final void pause() {
        this.resumed = false;
        unregister();
    }

    public final void resume() {
        this.resumed = true;
        if (this.shown) {
            register();
        }
    }

    /**
     * Example: calling show() while paused only sets shown. The later resume() sees shown and
     * registers.
     */
    public final void show() {
        this.shown = true;
        if (this.resumed) {
            register();
        }
    }

    public final void hide() {
        this.shown = false;
        unregister();
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }
}
