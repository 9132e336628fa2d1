package imagetarget;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A base {@link Target} that shows loaded resources in an {@link ImageView}.
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
    /**
     * The current resource if it animates, kept so lifecycle callbacks can start and stop it.
     */
    private Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Every call replaces the reference, so a null or static resource drops the previous
     * animatable.
     */
    private void maybeUpdateAnimatable(Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    private void setResourceInternal(Z resource) {
        setResource(resource);
        maybeUpdateAnimatable(resource);
    }

    /**
     * Sets the resource on the view unless the given transition has handled it.
     *
     * <p>If the resource is an instance of {@link Animatable}, starts it immediately.
     */
    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // When the transition shows the resource itself, it is not set again here, but an animated
        // resource is still started.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            maybeUpdateAnimatable(resource);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        // Clearing first and setting the drawable second keeps the error drawable from being
        // overwritten by the null resource.
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);

        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);

        // Stop before dropping the reference; once it is null, onStop can no longer reach the old
        // animation.
        if (animatable != null) {
            animatable.stop();
        }

        setResourceInternal(null);
        setDrawable(placeholder);
    }

    /**
     * @param drawable Sets the {@link Drawable} on the view using
     *                 {@link ImageView#setImageDrawable(Drawable)}.
     */
    public void setDrawable(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    /**
     * The drawable the view shows now, or null (Transition.ViewAdapter).
     */
    @Override
    public Drawable getCurrentDrawable() {
        return this.view.getDrawable();
    }

    /**
     * Subclasses implement this to put the resource into the view.
     *
     * @param resource Bitmap or Drawable.
     */
    protected abstract void setResource(Z resource);

    /**
     * Restarts the animation when the lifecycle resumes; does nothing for static resources.
     */
    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
