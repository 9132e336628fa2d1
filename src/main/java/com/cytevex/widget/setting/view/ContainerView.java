/*
 * Stacks settings groups vertically. setData stores a list of GroupDescriptor and a
 * ProgressListener, and buildRows turns each descriptor into a GroupView. The style setters only
 * record container-wide defaults; they take effect the next time buildRows runs. At that point
 * each default is copied into a group's RowConfig, but only into slots that still hold their unset
 * marker (0, -1 or null). GroupView then copies values on to its rows, so a value set here reaches
 * a row through two layers of fallback. Rows can later be looked up or rebound by id.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytevex.widget.setting.base.BaseRowView;

import java.util.List;

import com.cytevex.widget.setting.base.RowDescriptor;

import mc.DisplayUtils;

import app.model.ProgressListener;

public class ContainerView extends LinearLayout {

    private Context context;

    private List<GroupDescriptor> descriptors;
    private ProgressListener listener;


    /**
     * Container-wide defaults, where -1, 0 and null mean unset. Each setter below only stores its
     * value and does not rebuild anything.
     */
    private int headerColor = -1;
    private Typeface headerStyle = null;
    private int headerSize;
    /**
     * Read only in buildRows, where it decides whether the first group also receives
     * setRoundedTop(true). Every group after the first receives it regardless.
     */
    private boolean firstGroupFlag;


    private int titleSize = 0;
    private int titleColor = -1;
    private Typeface titleStyle = null;
    private int subTitleSize = 0;
    private int subTitleColor = -1;
    private Typeface subTitleStyle = null;
    private int rightTextSize = 0;
    private int rightTextColor = -1;
    private Typeface rightTextStyle = null;
    private int dividerColor = -1;
    private int dividerMarginLeft = -1;
    private int dividerMarginRight = -1;

    private int itemPadding = -1;
    private int itemHeight = -1;

    public ContainerView(Context context) {
        super(context);
        initView(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Finds a row view by id anywhere under this container and returns its descriptor, or null if
     * there is no match. The cast expects the id to belong to a BaseRowView; a view of any other
     * type throws ClassCastException.
     */
    public RowDescriptor getRowDescriptor(int id) {
        BaseRowView row = (BaseRowView) findViewById(id);
        if (row != null) {
            return row.getDescriptor();
        } else {
            return null;
        }
    }

    /**
     * Only stores the data. buildRows must be called afterwards for anything to appear.
     */
    public void setData(List<GroupDescriptor> descriptors, ProgressListener listener) {
        this.descriptors = descriptors;
        this.listener = listener;
    }

    public void buildRows() {
        // Clearing first means a second call, after setData or a style setter, replaces the groups
        // instead of appending to them.
        removeAllViews();
        // A null or empty list hides the whole container. The next non-empty build makes it
        // visible again.
        if (descriptors == null || descriptors.size() <= 0) {
            setVisibility(View.GONE);
        } else {
            // margin stays 0, so groups whose visible flag is false are stacked with no gap above
            // them.
            int margin = 0;
            // density converts the default 10 dp gap to pixels for groups that give no indent.
            float density = context.getResources().getDisplayMetrics().density;

            for (int j = 0; j < descriptors.size(); j++) {
                GroupView group = new GroupView(context);
                //merge style
                RowConfig grouDescriptor = descriptors.get(j).toRowConfig();
                // Each check copies one container field into the config slot the code pairs it
                // with, and only when that slot still holds its unset value, so the group's own
                // setting wins. Example: after setHeaderSize(18), a config with titleColor 0 gets
                // titleColor 18, while a config already holding 14 keeps 14.
                if (headerSize > 0 && grouDescriptor.titleColor == 0) {
                    grouDescriptor.titleColor = headerSize;
                }
                if (headerColor >= 0 && grouDescriptor.titleTypeface == -1) {
                    grouDescriptor.titleTypeface = headerColor;
                }
                if (headerStyle != null && grouDescriptor.titleSize == null) {
                    grouDescriptor.titleSize = headerStyle;
                }
                if (titleSize > 0 && grouDescriptor.subtitleColor == 0) {
                    grouDescriptor.subtitleColor = titleSize;
                }
                if (titleColor >= 0 && grouDescriptor.subtitleSize == -1) {
                    grouDescriptor.subtitleSize = titleColor;
                }
                if (titleStyle != null && grouDescriptor.subtitleTypeface == null) {
                    grouDescriptor.subtitleTypeface = titleStyle;
                }
                if (subTitleSize > 0 && grouDescriptor.padding == 0) {
                    grouDescriptor.padding = subTitleSize;
                }
                if (subTitleColor >= 0 && grouDescriptor.paddingStart == -1) {
                    grouDescriptor.paddingStart = subTitleColor;
                }
                if (subTitleStyle != null && grouDescriptor.paddingHorizontal == null) {
                    grouDescriptor.paddingHorizontal = subTitleStyle;
                }
                if (rightTextSize > 0 && grouDescriptor.minHeight == 0) {
                    grouDescriptor.minHeight = rightTextSize;
                }
                if (rightTextColor >= 0 && grouDescriptor.paddingTop == -1) {
                    grouDescriptor.paddingTop = rightTextColor;
                }
                if (rightTextStyle != null && grouDescriptor.paddingBottom == null) {
                    grouDescriptor.paddingBottom = rightTextStyle;
                }
                if (dividerColor >= 0 && grouDescriptor.checkedDefault == -1) {
                    grouDescriptor.checkedDefault = dividerColor;
                }
                // itemHeight and itemPadding go into inputType and gravity. GroupView reads those
                // back and passes them to each row as minHeight and paddingHorizontal.
                if (itemHeight > 0 && grouDescriptor.inputType == -1) {
                    grouDescriptor.inputType = itemHeight;
                }
                if (itemPadding > 0 && grouDescriptor.gravity == -1) {
                    grouDescriptor.gravity = itemPadding;
                }
                if (dividerMarginRight > 0 && grouDescriptor.dividerColor == -1) {
                    grouDescriptor.dividerColor = dividerMarginRight;
                }
                if (dividerMarginLeft > 0 && grouDescriptor.iconTint == -1) {
                    grouDescriptor.iconTint = dividerMarginLeft;
                }
                // setData must come before buildViews, because buildViews reads only the fields
                // that setData copies.
                group.setData(grouDescriptor, listener);

                // Equivalent to j != 0 || firstGroupFlag.
                if ((j == 0 && firstGroupFlag) || j != 0) {
                    group.setRoundedTop(true);
                }
                group.buildViews();
                descriptors.get(j).applyTo(group);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Groups marked visible get a top gap. A positive indent is converted with
                // toPixels; otherwise the gap is 10 dp, which is 20 px at density 2.0.
                if (grouDescriptor.visible) {
                    params.topMargin = grouDescriptor.indent > 0 ? DimenUtils.toPixels(context, grouDescriptor.indent, DisplayUtils.usePixels()) : (int) (10 * density);
                } else {
                    params.topMargin = margin;
                }
                addView(group, params);
            }
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds the row view with the given id to a new descriptor
     */
    public void updateRow(int id, RowDescriptor row) {
        // Rebinding reuses the existing view, so the new descriptor must match the type the view
        // was created for. A mismatch fails at runtime in bindDescriptor. An id that is not found
        // is ignored.
        BaseRowView view = (BaseRowView) findViewById(id);
        if (view != null) {
            view.bindDescriptor(row);
        }
    }


    /**
     * Left at -1, this value does not reach the group, and GroupView falls back to its default
     * divider colour resource.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * The divider margins are forwarded only when they are positive. A value of 0 therefore
     * behaves like unset, and the group uses its own margin or its horizontal padding.
     */
    public void setDividerMarginLeft(int dividerMarginLeft) {
        this.dividerMarginLeft = dividerMarginLeft;
    }

    public void setDividerMarginRight(int dividerMarginRight) {
        this.dividerMarginRight = dividerMarginRight;
    }


    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public void setHeaderStyle(Typeface headerStyle) {
        this.headerStyle = headerStyle;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public void setRightTextSize(int rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public void setRightTextStyle(Typeface rightTextStyle) {
        this.rightTextStyle = rightTextStyle;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setSubTitleSize(int subTitleSize) {
        this.subTitleSize = subTitleSize;
    }

    public void setSubTitleStyle(Typeface subTitleStyle) {
        this.subTitleStyle = subTitleStyle;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleStyle(Typeface titleStyle) {
        this.titleStyle = titleStyle;
    }
}
