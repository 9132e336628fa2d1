/*
 * Settings row with an optional icon, a title, an optional subtitle and a SwitchCompat, bound from
 * a ToggleRowDescriptor. initView inflates an RTL or LTR layout and sets default sizing. bindData
 * then overrides size, padding, visibility, styles and the switch state from the descriptor. A
 * click reports the row id and the stored checked value to the row listener, then calls the
 * descriptor's callback.
 */
package com.zj.lib.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zj.lib.setting.R;
import com.zj.lib.setting.utils.DensityUtils;
import com.zj.lib.setting.utils.RtlUtils;
import com.zj.lib.setting.base.BaseRowView;

/**
 * 开关类条目
 */

public class ToggleRowView extends BaseRowView<ToggleRowDescriptor> implements View.OnClickListener {
  protected TextView subTitleView;
  protected TextView titleView;
  protected ImageView iconView;
  protected SwitchCompat switchView;

  public ToggleRowView(Context context) {
    super(context);
  }

  public ToggleRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ToggleRowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void initView() {
    // Both layouts must provide the ids icon, title, sub_title and switch_btn, since the lookups
    // below do not depend on direction.
    if (RtlUtils.isRtl(context)) {
      LayoutInflater.from(context).inflate(R.layout.widget_toggle_row_rtl, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.widget_toggle_row, this);
    }
    applySelectorBackground();

    // Defaults are 64 dp minimum height and 20 dp side padding. bindData replaces them only when
    // the descriptor gives values above 0.
    setMinimumHeight(DensityUtils.dpToPx(getContext(), 64));
    setPadding(DensityUtils.dpToPx(getContext(), 20), 0, DensityUtils.dpToPx(getContext(), 20), 0);
    setGravity(Gravity.CENTER_VERTICAL);

    iconView = (ImageView) findViewById(R.id.icon);
    titleView = (TextView) findViewById(R.id.title);
    subTitleView = (TextView) findViewById(R.id.sub_title);
    switchView = (SwitchCompat) findViewById(R.id.switch_btn);
  }

  @Override public void bindData(ToggleRowDescriptor rowDescriptor) {
    this.descriptor = rowDescriptor;

    if (descriptor != null) {
      if (descriptor.minHeight > 0) {
        setMinimumHeight(DensityUtils.dpToPx(getContext(), descriptor.minHeight));
      }
      if (descriptor.horizontalPadding > 0) {
        setPadding(DensityUtils.dpToPx(getContext(), descriptor.horizontalPadding), 0,
                DensityUtils.dpToPx(getContext(), descriptor.horizontalPadding), 0);
      }
      // Only a resource id above 0 shows the icon; 0 or a negative value hides it and frees its
      // space (GONE).
      if (descriptor.iconRes > 0) {
        iconView.setImageResource(descriptor.iconRes);
        iconView.setVisibility(View.VISIBLE);
      } else {
        iconView.setVisibility(View.GONE);
      }
      titleView.setText(descriptor.title);
      if (descriptor.titleTextSize > 0) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.titleTextSize);
      }
      if (descriptor.titleColor >= 0) {
        titleView.setTextColor(getResources().getColor(descriptor.titleColor));
      }
      if (descriptor.titleTypeface != null) {
        titleView.setTypeface(descriptor.titleTypeface);
      }

      // Subtitle styling applies only when a subtitle resource is present. Size and color use the
      // same "> 0" and ">= 0" rules as the title.
      if (descriptor.subtitleRes > 0) {
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(descriptor.subtitleRes);
        if (descriptor.subtitleTextSize > 0) {
          subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.subtitleTextSize);
        }
        if (descriptor.subtitleColor >= 0) {
          subTitleView.setTextColor(getResources().getColor(descriptor.subtitleColor));
        }
        if (descriptor.subtitleTypeface != null) {
          subTitleView.setTypeface(descriptor.subtitleTypeface);
        }
      } else {
        subTitleView.setVisibility(View.GONE);
      }
      // Goes through the overridable setChecked so subclasses can change how the state is shown.
      setChecked(descriptor.checked);

      setOnClickListener(this);
    } else {
      // A null descriptor hides the whole row rather than just clearing its contents.
      setVisibility(View.GONE);
    }
  }

  protected void setChecked(boolean b) {
    switchView.setChecked(b);
  }

  /**
   * Yields "true" or "false" from the descriptor's stored value.
   */
  @Override public String getContent() {
    return String.valueOf(descriptor.checked);
  }

  @Override public void onClick(View view) {
    if (listener != null) {
      // Sends descriptor.checked as stored; this method does not flip it before reporting.
      listener.onRowToggle(descriptor.id, descriptor.checked);
    }
    if (descriptor.clickCallback != null) {
      descriptor.clickCallback.onClick(descriptor);
    }
  }
}
