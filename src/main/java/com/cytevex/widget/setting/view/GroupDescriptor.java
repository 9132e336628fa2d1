package com.cytevex.widget.setting.view;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.cytevex.widget.setting.base.RowDescriptor;

import java.util.ArrayList;

import kc.IdRes;

/**
 * One group (card) of rows for ContainerView.setData: its header, rows and style. Sizes and
 * paddings are in dp (sp for text), colors are color resource ids; -1 (0 for sizes) means "not
 * set". The setters return this so calls can be chained. (ContainerItem is this class.)
 */
public class GroupDescriptor {

    public String title;
    public boolean showTitle = true;
    public boolean headerEnabled = true;
    public int titleSize;
    public Typeface titleTypeface;
    /**
     * -1 keeps the header's current start padding; applyTo converts a set value from dp.
     */
    public int titlePaddingStart = -1;
    public int titlePaddingTop = -1;
    public int titlePaddingBottom = 16;
    public int titleHeight;
    public int backgroundColor;
    public int verticalPadding;
    public int textColor = -1;
    public int textSize;
    public boolean divider;
    public boolean card;
    public int cornerRadius;
    public int padding = -1;
    public RowConfig.RowFactory provider;
    public ArrayList<RowDescriptor> rows = new ArrayList<>();

    public GroupDescriptor addRow(RowDescriptor row) {
        rows.add(row);
        return this;
    }

    public GroupDescriptor hasDivider(boolean divider) {
        this.divider = divider;
        return this;
    }

    /**
     * A card group is set off from the one above by a top margin.
     */
    public GroupDescriptor cardStyle(boolean card) {
        this.card = card;
        return this;
    }

    public GroupDescriptor rowViewProvider(RowConfig.RowFactory provider) {
        this.provider = provider;
        return this;
    }

    public GroupDescriptor radius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    /**
     * Side padding of the rows and the header.
     */
    public GroupDescriptor itemPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * The settings GroupView reads (a fresh one per build, so container defaults merge anew). Group
     * text size and color go to the rows that have none.
     */
    RowConfig toRowConfig() {
        RowConfig config = new RowConfig();
        // The title is passed on only when both showTitle and headerEnabled are on; otherwise it
        // is null.
        config.title = showTitle && headerEnabled ? title : null;
        config.titleColor = titleSize;
        config.titleSize = titleTypeface;
        config.textGravity = titlePaddingBottom;
        config.enabled = divider;
        config.visible = card;
        config.style = cornerRadius;
        config.gravity = padding;
        config.rowFactory = provider;
        // Only a positive resource id is passed on, so 0 leaves the config's own background.
        if (backgroundColor > 0) {
            config.iconRes = backgroundColor;
        }
        for (RowDescriptor row : rows) {
            // Group values fill only unset row fields (text size 0, color -1). This writes into
            // the row descriptors themselves, so a filled value stays on the row for later builds
            // and is not replaced again.
            if (textSize > 0 && row.textSize == 0) {
                row.textSize = textSize;
            }
            if (textColor >= 0 && row.textColor == -1) {
                row.textColor = textColor;
            }
            config.addItem(row);
        }
        return config;
    }

    /**
     * Applies what GroupView does not handle itself: header start/top padding and height, and the
     * group's vertical padding.
     */
    void applyTo(GroupView group) {
        TextView header = group.findViewById(IdRes.header);
        if (header != null) {
            // A negative value means unset, and the header keeps its existing start and top
            // padding.
            int start = titlePaddingStart >= 0 ? DimenUtils.dpToPx(group.getContext(), titlePaddingStart) : header.getPaddingStart();
            int top = titlePaddingTop >= 0 ? DimenUtils.dpToPx(group.getContext(), titlePaddingTop) : header.getPaddingTop();
            header.setPaddingRelative(start, top, header.getPaddingEnd(), header.getPaddingBottom());
            if (titleHeight > 0) {
                header.setMinHeight(DimenUtils.dpToPx(group.getContext(), titleHeight));
                // Keeps the horizontal gravity and centers the text vertically in the taller
                // header.
                header.setGravity((header.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
            }
        }
        // 0 keeps the group's own top and bottom padding; a set value replaces both.
        if (verticalPadding > 0) {
            int vertical = DimenUtils.dpToPx(group.getContext(), verticalPadding);
            group.setPadding(group.getPaddingLeft(), vertical, group.getPaddingRight(), vertical);
        }
    }
}
