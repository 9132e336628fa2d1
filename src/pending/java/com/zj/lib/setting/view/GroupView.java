/*
 * Renders one settings group: an optional header, one row view per RowDescriptor with optional
 * thin dividers, and an optional footer, on a rounded background. bind must come before render; it
 * copies the group descriptor's fields into this view and keeps the listener. render then cascades
 * the group's styles and sizes into each row descriptor, asks the group's rowViewProvider for a
 * view before falling back to the built-in type mapping, and gives each row view the row's id so
 * ContainerView can find it later.
 */
package com.zj.lib.setting.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.lib.setting.R;
import com.zj.lib.setting.base.BaseRowView;
import com.zj.lib.setting.base.RowDescriptor;
import com.zj.lib.setting.util.DensityUtils;
import com.zj.lib.setting.util.RtlUtils;

import java.util.ArrayList;

public class GroupView extends RoundLinearLayout {

  private GroupDescriptor descriptor;

  private ArrayList<RowDescriptor> rows;
  private int titleResId;
  private String title;
  private boolean htmlTitle;
  private int backgroundResId;

  private int titleColor;
  private Typeface headerTypeface;
  private int headerTextSize;
  private String footerText;
  private RowChangedListener listener;

  private int dividerColor;
  private boolean showRowDividers;

  // 侧边距，padding
  private int headerSidePadding = -1;
  /**
   * headerPadding is in pixels and doubles as the default divider margin and footer padding;
   * headerSidePadding and headerPaddingBottom are in dp.
   */
  private int headerPadding;
  private int headerPaddingBottom = 16;
  private int cornerRadius;

  private int dividerMarginLeft = -1;
  private int dividerMarginRight = -1;

  private float density;
  private Context context;

  public GroupView(Context context) {
    super(context);
    init(context);
  }

  public GroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public GroupView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Fills a row's padding and height from the group's item values only when the row still holds
   * -1, changing the row descriptor in place.
   */
  private void applyRowSizing(RowDescriptor row) {

    if (descriptor.itemPadding > 0 && row.padding == -1) row.padding = descriptor.itemPadding;

    if (descriptor.itemHeight > 0 && row.height == -1) row.height = descriptor.itemHeight;
  }

  /**
   * Same fill-when-unset rule as applyRowSizing, but group colors must be above 0 to pass down, so
   * a color resource id of 0 set on the group never reaches its rows.
   */
  private void applyRowStyle(RowDescriptor row) {
    if (descriptor.titleSize > 0 && row.titleSize == 0) row.titleSize = descriptor.titleSize;
    if (descriptor.titleColor > 0 && row.titleColor == -1) row.titleColor = descriptor.titleColor;
    if (descriptor.titleTypeface != null && row.titleTypeface == null) row.titleTypeface = descriptor.titleTypeface;

    if (descriptor.subTitleSize > 0 && row.subTitleSize == 0) row.subTitleSize = descriptor.subTitleSize;
    if (descriptor.subTitleColor > 0 && row.subTitleColor == -1) row.subTitleColor = descriptor.subTitleColor;
    if (descriptor.subTitleTypeface != null && row.subTitleTypeface == null) row.subTitleTypeface = descriptor.subTitleTypeface;

    if (descriptor.rightTextSize > 0 && row.rightTextSize == 0) row.rightTextSize = descriptor.rightTextSize;
    if (descriptor.rightTextColor > 0 && row.rightTextColor == -1) row.rightTextColor = descriptor.rightTextColor;
    if (descriptor.rightTextTypeface != null && row.rightTextTypeface == null) row.rightTextTypeface = descriptor.rightTextTypeface;
  }

  /**
   * The first matching instanceof wins, in this order; a descriptor of any other type gives null,
   * which render turns into an exception.
   */
  private BaseRowView createRowView(RowDescriptor descriptor) {
    if (descriptor instanceof NormalRowDescriptor) {
      return new NormalRowView(context);
    } else if (descriptor instanceof ToggleRowDescriptor) {
      return new ToggleRowView(context);
    } else if (descriptor instanceof TextRowDescriptor) {
      return new TextRowView(context);
    } else if (descriptor instanceof AccountRowDescriptor) {
      return new AccountRowView(context);
    }

    return null;
  }

  private void init(Context context) {
    // initialize variables
    this.context = context;

    setOrientation(VERTICAL);
    setBackgroundResource(R.color.setting_background_color);

    density = context.getResources().getDisplayMetrics().density;
    // 20 dp in pixels, for example 60 at density 3.0; render replaces it only when the group gives
    // an item padding and has a header.
    headerPadding = (int) (20 * density);
    setRadius(15);
  }

  public void setDividerVisible(boolean visible) {}

  /**
   * Only stores values; nothing changes on screen until render. The group's itemPadding becomes
   * the header side padding, in dp.
   */
  public void bind(GroupDescriptor descriptor, RowChangedListener listener) {
    this.descriptor = descriptor;
    this.rows = descriptor.rows;
    this.titleResId = descriptor.titleResId;
    this.title = descriptor.title;
    this.titleColor = descriptor.headerColor;
    this.headerTextSize = descriptor.headerSize;
    this.headerTypeface = descriptor.headerTypeface;
    this.htmlTitle = descriptor.htmlTitle;
    this.showRowDividers = descriptor.showDivider;
    this.backgroundResId = descriptor.backgroundResId;
    this.cornerRadius = descriptor.radius;
    this.dividerColor = descriptor.dividerColor;
    this.footerText = descriptor.footer;

    this.headerPaddingBottom = descriptor.headerPaddingBottom;
    this.headerSidePadding = descriptor.itemPadding;
    this.dividerMarginLeft = descriptor.dividerMarginLeft;
    this.dividerMarginRight = descriptor.dividerMarginRight;

    this.listener = listener;
  }

  public void render() {
    removeAllViews();

    // A header is built only when there is a title; a resource id above 0 wins over the title
    // string.
    if (titleResId > 0 || !TextUtils.isEmpty(title)) {
      LayoutInflater.from(context).inflate(R.layout.widget_group_header, this);
      TextView tvHeader = (TextView) findViewById(R.id.tv_group_header);
      if (RtlUtils.isRtl(context)) {
        tvHeader.setGravity(Gravity.RIGHT);
      }

      if (titleColor > 0)
        tvHeader.setTextColor(getResources().getColor(titleColor));
      if (headerTextSize > 0)
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
      if (headerTypeface != null) tvHeader.setTypeface(headerTypeface);

      String content = titleResId > 0 ? getResources().getString(titleResId) : title;
      // HTML titles are parsed with Html.fromHtml and given LinkMovementMethod so links inside
      // them respond to taps.
      if (htmlTitle) {
        tvHeader.setText(Html.fromHtml(content));
        tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
      } else tvHeader.setText(content);

      // Because this runs only inside the header branch, a group without a title keeps the 20 dp
      // default for divider margins and footer padding even when itemPadding is set.
      if (headerSidePadding > 0) {
        headerPadding = DensityUtils.dpToPx(getContext(), headerSidePadding);
      }
      tvHeader.setPadding(
          headerPadding,
          DensityUtils.dpToPx(getContext(), 16),
          headerPadding,
          DensityUtils.dpToPx(getContext(), headerPaddingBottom));
    }

    if (backgroundResId > 0) setBackgroundResource(backgroundResId);

    setRadius(cornerRadius);

    // Writing the default back into the field means later renders skip this check; the value is a
    // color resource id resolved just below.
    if (dividerColor == -1) {
      dividerColor = R.color.default_line_color;
    }
    int div_color = getResources().getColor(dividerColor);

    if (rows != null && rows.size() > 0) {
      for (int i = 0; i < rows.size(); i++) {
        BaseRowView view = null;
        RowDescriptor row = rows.get(i);

        // Styles and sizing are written into the row descriptor before the view exists, so
        // bindDescriptor sees the inherited values.
        applyRowStyle(row);
        applyRowSizing(row);

        // create row view
        GroupDescriptor.RowViewProvider factory = descriptor.rowViewProvider;
        if (factory != null) {
          view = factory.createView(row);
          if (view == null) {
            view = createRowView(row);
          }
        } else {
          view = createRowView(row);
        }
        if (view == null) {
          throw new IllegalArgumentException(
              "you forget to initialize the right RowView with " + row.getClass().getSimpleName());
        }
        // This id is what lets ContainerView.findDescriptor and updateRow locate the row later.
        view.setId(row.id);
        view.setOnRowChangedListener(listener);
        view.bindDescriptor(row);

        addView(view);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 0.5f));

        // A margin of 0 or more is read as dp, so 16 gives 16 dp and 0 sits flush; -1 falls back
        // to headerPadding, which is already in pixels.
        params.leftMargin =
            this.dividerMarginLeft >= 0
                ? DensityUtils.dpToPx(getContext(), dividerMarginLeft)
                : headerPadding;
        params.rightMargin =
            this.dividerMarginRight >= 0
                ? DensityUtils.dpToPx(getContext(), dividerMarginRight)
                : headerPadding;

        // A line needs both the group flag and the row flag and never follows the last row, so n
        // rows give at most n - 1 lines.
        if (showRowDividers && rows.get(i).showDivider) {
          if (i != rows.size() - 1) {
            View lineView = new View(context);
            lineView.setBackgroundColor(div_color);

            addView(lineView, params);
          }
        }
      }

      // The footer is added only when there is at least one row. It reuses titleColor as a
      // resource id when one is set.
      if (footerText != null) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setText(footerText);
        if (titleColor > 0) tv.setTextColor(getResources().getColor(titleColor));
        // Half of headerPadding above and below: with the default 20 dp at density 2.0 that is 40
        // px at the sides and 20 px top and bottom.
        tv.setPadding(headerPadding, headerPadding / 2, headerPadding, headerPadding / 2);
        tv.setBackgroundResource(R.color.setting_background_color);
        addView(tv, params);
      }
    }
  }
}
