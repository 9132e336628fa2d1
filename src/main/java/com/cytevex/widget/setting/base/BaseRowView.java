package com.cytevex.widget.setting.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import kc.DrawableRes;


import app.model.ProgressListener;

/**
 * Base class for all row views
 *
 */
public abstract class BaseRowView<T extends RowDescriptor> extends LinearLayout {
    
    protected Context context;
    protected T descriptor;
    protected ProgressListener rowChangedListener;

    /**
     * Both constructors call initViews() from inside the superclass constructor, before subclass
     * field initializers run. Views assigned in initViews must therefore go into fields with no
     * initializer, or the initializer will overwrite them.
     */
    public BaseRowView(Context context) {
        super(context);
        // Assigned before initViews() because subclasses inflate their layouts with this field.
        this.context = context;
        initViews();
    }

    public BaseRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Initialize the views
     */
    protected abstract void initViews();

    /**
     * Bind the row descriptor to the view
     */
    public abstract void bindDescriptor(T descriptor);

    /**
     * Get the row content
     * @return The row content
     */
    public String getContent() {
        // Rows with no text value return null. Subclasses override this when they have content to
        // report.
        return null;
    }

    /**
     * Get the row descriptor
     * @return The row descriptor
     */
    public T getDescriptor() {
        return descriptor;
    }

    /**
     * Set the row changed listener
     * @param listener The listener
     */
    public void setOnRowChangedListener(ProgressListener listener) {
        this.rowChangedListener = listener;
    }

    /**
     * Apply selectable background
     */
    protected void applySelectableBackground() {
        // From Lollipop on, the theme's selectableItemBackground is used. Older releases fall back
        // to the bundled drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attrs);
            Drawable drawable = typedArray.getDrawable(0);
            setBackground(drawable);
        } else {
            setBackgroundResource(DrawableRes.selectableBackground);
        }
    }
}
