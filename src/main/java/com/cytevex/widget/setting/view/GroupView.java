/*
 * Builds one card-like settings group inside the rounded clip of RoundLinearLayout. A group has an
 * optional header, one view per row descriptor, dividers between rows and an optional footer.
 * setData copies the group's RowConfig into fields and must run before buildViews, which clears
 * the children and rebuilds them from those fields. For each row, buildViews fills unset style and
 * spacing slots from the group config, then gets a view from the config's rowFactory or the type
 * switch. It then gives the view the row's id and listener and binds it.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytevex.widget.setting.base.BaseRowView;

import java.util.ArrayList;

import kc.ColorRes;
import kc.IdRes;
import kc.LayoutIds;

import com.cytevex.widget.setting.base.RowDescriptor;

import mc.DisplayUtils;
import mc.LayoutDirection;

import app.model.ConfigBuilder;
import app.model.FlagBuilder;
import app.model.ProgressListener;
import app.model.RecordInfo;
import app.model.TextBuilder;

public class GroupView extends RoundLinearLayout {

    private Context context;
    private ArrayList<RowDescriptor> rows;
    private ProgressListener rowChangeListener;

    private RowConfig descriptor;
    private int headerTextRes;
    private String headerText;
    private int headerBottomPadding;
    private int headerColor;
    private int headerSize;
    private Typeface headerStyle;
    private String footerText;
    private boolean htmlTitle;
    private boolean showDividers;
    private boolean hasTopMargin;
    private int backgroundRes;
    private int radius2;
    private int horizontalPadding;
    private int dividerColor;
    private int dividerMarginRight;
    private int dividerMarginLeft;
    private int itemPadding;
    private int itemHeight;
    private boolean roundedTop = false;

    private float density;
    

    public GroupView(Context context) {
        super(context);
        // -1 means unset for item padding, item height and divider margins. The header bottom
        // padding starts at 16. setData overwrites all of these values.
        this.itemPadding = -1;
        this.itemHeight = -1;
        this.headerBottomPadding = 16;
        this.dividerMarginLeft = -1;
        this.dividerMarginRight = -1;
        initView(context);
    }


    /**
     * Return a new RowView of the right type for the RowDescriptor
     */
    private BaseRowView createRowView(RowDescriptor row) {
        // Picks the view by descriptor class using instanceof. An unmatched type returns null,
        // which buildViews turns into an IllegalArgumentException.
        if (row instanceof ConfigBuilder) {
            return new NormalRowView(context);
        } else if (row instanceof FlagBuilder) {
            return new ToggleRowView(context);
        } else if (row instanceof TextBuilder) {
            return new TextRowView(context);
        } else if (row instanceof RecordInfo) {
            return new AccountRowView(context);
        }
        return null;
    }



    /**
     * Add style from global to row
     */
    private void inheritStyle(RowDescriptor row) {
        // A row slot is filled only while it holds its unset value: 0 for sizes, -1 for colours,
        // null for typefaces. A row's own setting therefore wins. Example: a config subtitleColor
        // of 15 and a row titleSize of 0 give the row a titleSize of 15.
        if (descriptor.subtitleColor > 0 && row.titleSize == 0) {
            row.titleSize = descriptor.subtitleColor;
        }
        if (descriptor.subtitleSize > 0 && row.titleColor == -1) {
            row.titleColor = descriptor.subtitleSize;
        }
        if (descriptor.subtitleTypeface != null && row.titleTypeface == null) {
            row.titleTypeface = descriptor.subtitleTypeface;
        }
        if (descriptor.padding > 0 && row.subtitleSize == 0) {
            row.subtitleSize = descriptor.padding;
        }
        if (descriptor.paddingStart > 0 && row.subtitleColor == -1) {
            row.subtitleColor = descriptor.paddingStart;
        }
        if (descriptor.paddingHorizontal != null && row.subtitleTypeface == null) {
            row.subtitleTypeface = descriptor.paddingHorizontal;
        }
        if (descriptor.minHeight > 0 && row.trailingSize == 0) {
            row.trailingSize = descriptor.minHeight;
        }
        if (descriptor.paddingTop > 0 && row.trailingColor == -1) {
            row.trailingColor = descriptor.paddingTop;
        }
        if (descriptor.paddingBottom != null && row.trailingTypeface == null) {
            row.trailingTypeface = descriptor.paddingBottom;
        }
    }

    /**
     * Add spacing from global to row
     */
    private void inheritSpacing(RowDescriptor row) {
        // Unlike inheritStyle, this overwrites the row's values whenever the group value is
        // positive. A row cannot keep its own paddingHorizontal or minHeight against a positive
        // group value.
        if (descriptor.gravity > 0) {
            row.paddingHorizontal = descriptor.gravity;
        }
        if (descriptor.inputType > 0) {
            row.minHeight = descriptor.inputType;
        }
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundResource(ColorRes.groupBackground);
        density = context.getResources().getDisplayMetrics().density;
        // horizontalPadding starts at 20 dp in pixels. It sets the header, divider and footer
        // insets, and buildViews can replace it.
        horizontalPadding = (int) (density * 20);
        // This initial radius is replaced by setRadius(radius2) in buildViews.
        setRadius(15);
    }

    public void setRoundedTop(boolean roundedTop) {
        this.roundedTop = roundedTop;
    }

    public void setData(RowConfig descriptor, ProgressListener rowChangeListener) {
        this.descriptor = descriptor;
        // rows refers to the config's own list, not a copy, so the values that inheritStyle and
        // inheritSpacing write end up in the caller's descriptors.
        this.rows = descriptor.items;
        this.headerTextRes = descriptor.id;
        this.headerText = descriptor.title;
        this.headerColor = descriptor.titleTypeface;
        this.headerSize = descriptor.titleColor;
        this.headerStyle = descriptor.titleSize;
        this.htmlTitle = descriptor.clickable;
        this.showDividers = descriptor.enabled;
        this.hasTopMargin = descriptor.visible;
        this.backgroundRes = descriptor.iconRes;
        this.radius2 = descriptor.style;
        this.dividerColor = descriptor.checkedDefault;
        this.footerText = descriptor.summary;
        this.headerBottomPadding = descriptor.textGravity;
        this.itemHeight = descriptor.inputType;
        this.itemPadding = descriptor.gravity;
        this.dividerMarginLeft = descriptor.iconTint;
        this.dividerMarginRight = descriptor.dividerColor;
        this.rowChangeListener = rowChangeListener;

    }

    public void buildViews() {
        removeAllViews();
        // A header appears when either a string resource id or literal text is present. The
        // resource id wins when both are set.
        if (headerTextRes > 0 || !TextUtils.isEmpty(headerText)) {
            // Inflating into this group makes the header the first child, ahead of any rows.
            LayoutInflater.from(context).inflate(LayoutIds.groupHeader, this);
            TextView header = (TextView) findViewById(IdRes.header);
            if (LayoutDirection.isRtl(context)) {
                header.setGravity(Gravity.RIGHT);
            }

            if (headerColor > 0) {
                header.setTextColor(getResources().getColor(headerColor));
            }

            if (headerSize > 0) {
                header.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, headerSize);
            }
            if (headerStyle != null) {
                header.setTypeface(headerStyle);
            }

            String headerString;
            if (headerTextRes > 0) {
                headerString = getResources().getString(headerTextRes);
            } else {
                headerString = headerText;
            }

            // With htmlTitle set, the text is parsed as HTML and LinkMovementMethod makes the
            // links in it clickable.
            if (htmlTitle) {
                header.setText(Html.fromHtml(headerString));
                header.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                header.setText(headerString);
            }

            // The new inset lasts for the rest of the build, so dividers and the footer use it
            // too. The assignment sits inside the header branch, so a group without a header keeps
            // 20 dp.
            if (itemPadding > 0) {
                horizontalPadding = DimenUtils.toPixels(getContext(), itemPadding, DisplayUtils.usePixels());
            }
            // The header's top padding is fixed at 16 dp. The bottom padding is
            // headerBottomPadding converted with toPixels.
            header.setPadding(horizontalPadding, DimenUtils.dpToPx(getContext(), 16), horizontalPadding, DimenUtils.toPixels(getContext(), headerBottomPadding, DisplayUtils.usePixels()));
        }

        if (backgroundRes > 0) {
            setBackgroundResource(backgroundRes);
        }
        setRadius(radius2);
        // -1 selects the default divider colour resource. The colour is resolved once here and
        // reused for every divider.
        if (dividerColor == -1) dividerColor = ColorRes.defaultDividerColor;
        int colorDivider = getResources().getColor(dividerColor);
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                RowDescriptor row = rows.get(i);
                inheritStyle(row);
                inheritSpacing(row);
                BaseRowView rowView = null;
                // A custom rowFactory gets the first try. If it returns null, createRowView is
                // used instead.
                RowConfig.RowFactory rowFactory = descriptor.rowFactory;
                if(rowFactory!=null) {
                	rowView = rowFactory.createRow(row);
                }
                if(rowView==null) {
                	rowView = createRowView(row);
                }
                // Setting the view's id to row.id is what lets ContainerView's getRowDescriptor
                // and updateRow find the view later.
                if (rowView != null) {
                    //setId
                    rowView.setId(row.id);
                    
                    //setRowListener
                    rowView.setOnRowChangedListener(rowChangeListener);
                    
                    //bindData
                    rowView.bindDescriptor(row);
                    
                    addView(rowView);
                    // Dividers are 0.5 dp tall. Each margin uses its divider margin converted with
                    // toPixels when that value is 0 or more, and horizontalPadding otherwise.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(getContext(), 0.5f));
                    params.leftMargin = dividerMarginLeft >= 0 ? DimenUtils.toPixels(getContext(), dividerMarginLeft, DisplayUtils.usePixels()) : horizontalPadding;
                    params.rightMargin = dividerMarginRight >= 0 ? DimenUtils.toPixels(getContext(), dividerMarginRight, DisplayUtils.usePixels()) : horizontalPadding;
                    //Dividers
                    if (showDividers && rows.get(i).hasDivider && i != rows.size() - 1) {
                        View divider = new View(context);
                        divider.setBackgroundColor(colorDivider);
                        addView(divider, params);
                    }
                } else {
                    throw new IllegalArgumentException("you forget to initialize the right RowView with " + row.getClass().getSimpleName());
                }
            }
            // The footer is added only when rows exist, because this block sits inside the
            // non-empty check. It reuses the header colour, and its vertical padding is half of
            // horizontalPadding: 20 px horizontal gives 10 px top and bottom.
            if (footerText != null) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                TextView footer = new TextView(context);
                footer.setText(footerText);
                if (headerColor > 0) {
                    footer.setTextColor(getResources().getColor(headerColor));
                }
                footer.setPadding(horizontalPadding, horizontalPadding / 2, horizontalPadding, horizontalPadding / 2);
                footer.setBackgroundResource(ColorRes.groupBackground);
                addView(footer, params);
            }
        }
    }
}
