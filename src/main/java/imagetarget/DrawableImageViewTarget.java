package imagetarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A {@link Target} that shows loaded {@link Drawable}s in an {@link ImageView}.
 */
public class DrawableImageViewTarget extends ImageViewTarget<Drawable> {

    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * A null resource clears the image.
     */
    @Override
    protected void setResource(Drawable resource) {
        this.view.setImageDrawable(resource);
    }
}
