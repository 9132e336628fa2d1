package itemview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import id.FaqItem;

/**
 * A custom detail view for one FAQ question; the FAQ screen creates it with its Activity.
 */
public abstract class ItemViewBase {
    protected final Activity activity;

    public ItemViewBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the detail view for item inside container. Subclasses may use the stored activity.
     */
    public abstract View getView(ViewGroup container, FaqItem item);
}
