package imagetarget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link Target} that shows loaded {@link Bitmap}s in an {@link ImageView}.
 */
public class BitmapImageViewTarget extends ImageViewTarget<Bitmap> {
    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * A null resource clears the image.
     */
    @Override
    protected void setResource(Bitmap resource) {
        this.view.setImageBitmap(resource);
    }
}
