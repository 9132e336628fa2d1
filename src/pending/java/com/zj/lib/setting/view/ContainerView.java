/*
 * Vertical container that turns a list of GroupDescriptors into stacked GroupViews. Callers set
 * style defaults through the setters and data through setData, then call populate. populate copies
 * each default into a group descriptor only where the group left its unset value, binds and
 * renders one GroupView per group, and adds it with an optional 10 dp top margin. findDescriptor
 * and updateRow later reach single rows through the ids GroupView gives to row views.
 */
package com.zj.lib.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zj.lib.setting.base.BaseRowView;
import com.zj.lib.setting.base.RowDescriptor;

import java.util.List;

public class ContainerView extends LinearLayout {

  private List<GroupDescriptor> groups;
  private RowChangedListener listener;

  /**
   * Color fields hold color resource ids, not ARGB values, since GroupView and the row views pass
   * them to getResources().getColor; -1 means unset, and sizes use 0 or -1 the same way.
   */
  private int headerColor = -1;
  private int headerSize;
  private android.graphics.Typeface headerStyle = null;
  private int titleSize = 0;
  private int titleColor = -1;
  private android.graphics.Typeface titleStyle = null;
  private int subTitleSize = 0;
  private int subTitleColor = -1;
  private android.graphics.Typeface subTitleStyle = null;
  private int rightTextSize = 0;
  private int rightTextColor = -1;
  private android.graphics.Typeface rightTextStyle = null;

  private int dividerColor = -1;
  private boolean showFirstDivider; // 顶部分隔线
  private int dividerMarginLeft = -1;
  private int dividerMarginRight = -1;

  private int itemPadding = -1;
  private int itemHeight = -1;

  private Context context;

  public ContainerView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  public ContainerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(context);
  }

  private void init(Context context) {
    this.context = context;
    setOrientation(VERTICAL);
  }

  /**
   * The id must belong to a BaseRowView, as GroupView sets each row view's id to its descriptor
   * id; another view type with that id makes the cast throw, and an unknown id returns null.
   */
  public RowDescriptor findDescriptor(int id) {
    BaseRowView row = (BaseRowView) findViewById(id);
    if (row != null) {
      return row.getDescriptor();
    }
    return null;
  }

  public void setData(List<GroupDescriptor> groups, RowChangedListener listener) {
    this.groups = groups;
    this.listener = listener;
  }

  /**
   * Rebuilds every group from scratch, so it must be called again after any setter or setData for
   * the change to show. A null or empty group list hides the whole container.
   */
  public void populate() {
    removeAllViews();

    if (groups == null || groups.size() <= 0) {
      this.setVisibility(GONE);
      return;
    }

    float density = context.getResources().getDisplayMetrics().density;

    for (int i = 0; i < groups.size(); i++) {
      GroupView view = new GroupView(context);
      // Group descriptors are changed in place: a container titleSize of 16 fills a group whose
      // titleSize is 0, but a group with 14 keeps 14, and once filled the value survives later
      // populate calls even if the container default changes. Colors count as set from 0 up, while
      // item height, padding and divider margins need a value above 0.
      GroupDescriptor descriptor = groups.get(i);

      // Apply the container's default styles where the group has none
      if (headerSize > 0 && descriptor.headerSize == 0) descriptor.headerSize = headerSize;
      if (headerColor >= 0 && descriptor.headerColor == -1) descriptor.headerColor = headerColor;
      if (headerStyle != null && descriptor.headerTypeface == null) descriptor.headerTypeface = headerStyle;

      if (titleSize > 0 && descriptor.titleSize == 0) descriptor.titleSize = titleSize;
      if (titleColor >= 0 && descriptor.titleColor == -1) descriptor.titleColor = titleColor;
      if (titleStyle != null && descriptor.titleTypeface == null) descriptor.titleTypeface = titleStyle;

      if (subTitleSize > 0 && descriptor.subTitleSize == 0) descriptor.subTitleSize = subTitleSize;
      if (subTitleColor >= 0 && descriptor.subTitleColor == -1) descriptor.subTitleColor = subTitleColor;
      if (subTitleStyle != null && descriptor.subTitleTypeface == null) descriptor.subTitleTypeface = subTitleStyle;

      if (rightTextSize > 0 && descriptor.rightTextSize == 0) descriptor.rightTextSize = rightTextSize;
      if (rightTextColor >= 0 && descriptor.rightTextColor == -1) descriptor.rightTextColor = rightTextColor;
      if (rightTextStyle != null && descriptor.rightTextTypeface == null) descriptor.rightTextTypeface = rightTextStyle;

      if (dividerColor >= 0 && descriptor.dividerColor == -1) descriptor.dividerColor = dividerColor;

      if (itemHeight > 0 && descriptor.itemHeight == -1) descriptor.itemHeight = itemHeight;
      if (itemPadding > 0 && descriptor.itemPadding == -1) descriptor.itemPadding = itemPadding;

      if (dividerMarginRight > 0 && descriptor.dividerMarginRight == -1) descriptor.dividerMarginRight = dividerMarginRight;
      if (dividerMarginLeft > 0 && descriptor.dividerMarginLeft == -1) descriptor.dividerMarginLeft = dividerMarginLeft;

      // Create and add the group
      view.bind(descriptor, listener);

      // Every group after the first gets setDividerVisible(true); the first gets it only when
      // showFirstDivider is set.
      if (i == 0 && showFirstDivider) view.setDividerVisible(true);
      else if (i != 0) view.setDividerVisible(true);

      view.render();

      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

      // 10 dp becomes pixels through the screen density, so at density 2.0 a group with
      // hasTopMargin gets a 20 px gap above it.
      if (groups.get(i).hasTopMargin) params.topMargin = (int) (10 * density);
      else params.topMargin = 0;

      addView(view, params);
    }

    this.setVisibility(VISIBLE);
  }

  /**
   * Rebinds only the existing row view; the group's rows list keeps whatever descriptor it holds,
   * so a later populate renders that one unless the caller put the new descriptor there too. The
   * descriptor must be of the type the row view binds, or a ClassCastException is thrown.
   */
  public void updateRow(int id, RowDescriptor descriptor) {
    BaseRowView view = (BaseRowView) findViewById(id);

    if (view != null) {
      view.bindDescriptor(descriptor);
    }
  }

  /**
   * Like the other setters here, this only stores the default; it reaches the groups on the next
   * populate.
   */
  public void setDividerColor(int dividerColor) {
    this.dividerColor = dividerColor;
  }

  public void setDividerMarginLeft(int marginLeft) {
    this.dividerMarginLeft = marginLeft;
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

  public void setHeaderStyle(android.graphics.Typeface headerStyle) {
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

  public void setRightTextStyle(android.graphics.Typeface rightTextStyle) {
    this.rightTextStyle = rightTextStyle;
  }

  public void setSubTitleColor(int subTitleColor) {
    this.subTitleColor = subTitleColor;
  }

  public void setSubTitleSize(int subTitleSize) {
    this.subTitleSize = subTitleSize;
  }

  public void setSubTitleStyle(android.graphics.Typeface subTitleStyle) {
    this.subTitleStyle = subTitleStyle;
  }

  public void setTitleColor(int titleColor) {
    this.titleColor = titleColor;
  }

  public void setTitleSize(int titleSize) {
    this.titleSize = titleSize;
  }

  public void setTitleStyle(android.graphics.Typeface titleStyle) {
    this.titleStyle = titleStyle;
  }
}
