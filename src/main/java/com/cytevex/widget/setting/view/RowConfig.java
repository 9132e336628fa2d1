/*
 * Holds the settings for a group of setting rows: flags, text and style options, an optional
 * factory that builds a row view from a descriptor, and the list of row descriptors. Callers fill
 * the public fields directly or through the setters and add descriptors with addItem. The setters
 * and addItem return the same instance, so calls can be chained.
 */
package com.cytevex.widget.setting.view;

import android.graphics.Typeface;
import android.view.Gravity;

import com.cytevex.widget.setting.base.BaseRowView;

import com.cytevex.widget.setting.base.RowDescriptor;

import kc.ColorRes;

import java.util.ArrayList;

public class RowConfig {

    /**
     * Lets a caller supply its own view for a descriptor; whatever it returns must be a
     * BaseRowView.
     */
    public interface RowFactory {

        BaseRowView createRow(RowDescriptor descriptor);
    }

    public int id;
    public boolean enabled;
    public boolean visible;
    public boolean clickable;
    public String title;
    public RowFactory rowFactory;
    /**
     * Stays null until the first addItem call, so a reader must handle a config with no items.
     */
    public ArrayList<RowDescriptor> items;
    public int style;
    public String summary;
    public int checkedDefault;
    public int indent;
    public int gravity;
    public int inputType;
    public int textGravity;
    public int dividerColor;
    public int iconRes;
    public int iconTint;
    public int titleColor;
    public int titleTypeface;
    public Typeface titleSize;
    public int subtitleColor;
    public int subtitleSize;
    public Typeface subtitleTypeface;
    public int padding;
    public int paddingStart;
    public Typeface paddingHorizontal;
    public int minHeight;
    public int paddingTop;
    public Typeface paddingBottom;

    /**
     * Sets the starting values: visible true, enabled false, textGravity vertically centred, most
     * other int options -1 or 0, and the Typeface options null.
     */
    public RowConfig() {
        enabled = false;
        checkedDefault = -1;
        visible = true;
        indent = 0;
        gravity = -1;
        inputType = -1;
        textGravity = Gravity.CENTER_VERTICAL;
        iconTint = -1;
        dividerColor = -1;
        iconRes = ColorRes.defaultColor;
        titleTypeface = -1;
        titleSize = null;
        subtitleColor = 0;
        subtitleSize = -1;
        subtitleTypeface = null;
        padding = 0;
        paddingStart = -1;
        paddingHorizontal = null;
        minHeight = 0;
        paddingTop = -1;
        paddingBottom = null;
    }

    /**
     * Creates the list on first use, then appends; duplicate and null descriptors are kept as
     * given.
     */
    public RowConfig addItem(RowDescriptor descriptor) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(descriptor);
        return this;
    }

    public RowConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public RowConfig setRowFactory(RowFactory rowFactory) {
        this.rowFactory = rowFactory;
        return this;
    }

    public RowConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public RowConfig setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public RowConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }


}
