package imagetarget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

/**
 * A generic interface for interacting with a resource that has been loaded.
 */
public interface Target<R> extends LifecycleListener {
    /**
     * Callback for when the resource is ready to be used.
     *
     * @param resource   The loaded resource.
     * @param transition The transition to show the resource with, or {@code null}.
     */
    void onResourceReady(R resource, Transition<? super R> transition);

    /**
     * Receives the drawable to show while the load runs.
     */
    void onLoadStarted(Drawable placeholder);

    /**
     * Receives the drawable to show when the load fails.
     */
    void onLoadFailed(Drawable errorDrawable);

    /**
     * Receives the drawable to show once the loaded resource is cleared.
     */
    void onLoadCleared(Drawable placeholder);

    /**
     * The size is handed back through cb rather than returned.
     */
    void getSize(SizeReadyCallback cb);

    /**
     * Takes back a callback passed to getSize.
     */
    void removeCallback(SizeReadyCallback cb);

    /**
     * Called to set a request associated with this target.
     */
    void setRequest(Request request);

    /**
     * Returns the associated request.
     */
    Request getRequest();
}
