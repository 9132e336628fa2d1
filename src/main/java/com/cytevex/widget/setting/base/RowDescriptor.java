package com.cytevex.widget.setting.base;

import android.graphics.Typeface;

/**
 * Data of one settings row, bound to a BaseRowView. The row id becomes the view id, so
 * ContainerView finds rows by it. Sizes of 0 and colors of -1 mean "not set" (a group or the
 * container may then fill them in); colors are color resource ids.
 * (base.BaseItem, lc.RowDescriptor, core.RowDescriptor and items.ListItem are this class.)
 */
public class RowDescriptor {

    /**
     * Called with the row's descriptor when the row is clicked.
     */
    public interface RowClickListener {
        void onRowClick(RowDescriptor descriptor);
    }

    /**
     * Becomes the view id, and ContainerView looks rows up by it, so keep ids unique within one
     * container.
     */
    public int id;
    public boolean selectable = true;
    public boolean hasDivider = true;
    public RowClickListener clickListener;

    public int paddingHorizontal;
    public int paddingTop;
    public int paddingBottom;
    public int minHeight;

    public int titleSize;
    public int titleColor = -1;
    public Typeface titleTypeface;
    public int subtitleSize;
    public int subtitleColor = -1;
    public Typeface subtitleTypeface;
    public int trailingSize;
    public int trailingColor = -1;
    public Typeface trailingTypeface;

    /**
     * GroupDescriptor fills textSize and textColor only while they are still 0 and -1.
     */
    public int textSize;
    public int textColor = -1;
    public Typeface typeface;

    public RowDescriptor(int id) {
        this.id = id;
    }

    /**
     * Returns this so calls can be chained.
     */
    public RowDescriptor setOnClick(RowClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}
