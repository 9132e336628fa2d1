/*
 * Settings row with an icon, a title, an optional subtitle and optional right-side text or icon.
 * initView picks the left-to-right or right-to-left layout once, during construction, and sets a
 * default height and padding; bindDescriptor then shows, hides and styles each widget from a
 * NormalRowDescriptor. A click first reports the row id to the RowChangedListener and then passes
 * the descriptor to its own clickListener.
 */
package com.zj.lib.setting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zj.lib.setting.R;
import com.zj.lib.setting.base.BaseRowView;
import com.zj.lib.setting.util.DensityUtils;
import com.zj.lib.setting.util.RtlUtils;

/** Normal row view */
public class NormalRowView extends BaseRowView<NormalRowDescriptor> implements View.OnClickListener {

  private TextView tvTitle;
  private TextView tvSubTitle;
  private ImageView ivIcon;
  private TextView tvRightText;

  public NormalRowView(Context context) {
    super(context);
  }

  public NormalRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NormalRowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void initView() {
    // Both layouts must hold the icon, title, sub_title and tv_right ids, since the lookups below
    // work on whichever was inflated. These widget fields have no initializers, so the values set
    // here survive construction.
    if (RtlUtils.isRtl(context)) {
      LayoutInflater.from(context).inflate(R.layout.widget_general_row_rtl, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.widget_general_row, this);
    }
    applySelectorBackground();
    // Defaults of 64 dp minimum height and 20 dp side padding, overridden in bindDescriptor only
    // by values above 0.
    setMinimumHeight(DensityUtils.dpToPx(getContext(), 64));
    setPadding(DensityUtils.dpToPx(getContext(), 20), 0, DensityUtils.dpToPx(getContext(), 20), 0);
    setGravity(Gravity.CENTER_VERTICAL);

    ivIcon = (ImageView) findViewById(R.id.icon);
    tvTitle = (TextView) findViewById(R.id.title);
    tvSubTitle = (TextView) findViewById(R.id.sub_title);
    tvRightText = (TextView) findViewById(R.id.tv_right);
  }

  @Override
  public void bindDescriptor(NormalRowDescriptor descriptor) {
    this.descriptor = descriptor;

    // A null descriptor hides the whole row instead of clearing its widgets.
    if (descriptor != null) {

      // height、padding属性生效
      if (descriptor.height > 0) {
        // An unset -1 or a 0 keeps the current height and padding, which are not the initView
        // defaults if the row was bound before with other values.
        setMinimumHeight(DensityUtils.dpToPx(getContext(), descriptor.height));
      }
      if (descriptor.padding > 0) {
        setPadding(DensityUtils.dpToPx(getContext(), descriptor.padding),
            0,
            DensityUtils.dpToPx(getContext(), descriptor.padding),
            0);
      }

      // 设置 icon
      if (descriptor.iconResId > 0) {
        ivIcon.setImageResource(descriptor.iconResId);
        ivIcon.setVisibility(VISIBLE);
      } else {
        ivIcon.setVisibility(GONE);
      }

      // 设置主标题
      if (descriptor.titleResId > 0) tvTitle.setText(descriptor.titleResId);
      else tvTitle.setText(descriptor.title);
      // The title comes from titleResId when above 0, else from title. Colors are resource ids
      // resolved with getResources().getColor and applied from 0 upward, so -1 keeps the layout's
      // color.
      if (descriptor.titleSize > 0) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.titleSize);
      }
      if (descriptor.titleColor >= 0) {
        tvTitle.setTextColor(getResources().getColor(descriptor.titleColor));
      }
      if (descriptor.titleTypeface != null) {
        tvTitle.setTypeface(descriptor.titleTypeface);
      }

      // 设置副标题
      if (descriptor.subTitle != null) {
        // Only a null subTitle hides the line; an empty string still shows an empty subtitle.
        tvSubTitle.setVisibility(VISIBLE);
        tvSubTitle.setText(descriptor.subTitle);
        if (descriptor.subTitleSize > 0) {
          tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.subTitleSize);
        }

        if (descriptor.subTitleColor >= 0) {
          tvSubTitle.setTextColor(getResources().getColor(descriptor.subTitleColor));
        }

        if (descriptor.subTitleTypeface != null) {
          tvSubTitle.setTypeface(descriptor.subTitleTypeface);
        }
      } else {
        tvSubTitle.setVisibility(GONE);
      }

      // 设置右边箭头文字
      if (!TextUtils.isEmpty(descriptor.rightText) || descriptor.rightIconResId > 0) {
        // Shown when there is right text or a right icon; with only an icon the text may be empty
        // or null, and the drawable sits to the right of the text, 4 dp away.
        tvRightText.setVisibility(VISIBLE);
        tvRightText.setText(descriptor.rightText);
        if (descriptor.rightIconResId > 0) {
          Drawable drawable = ContextCompat.getDrawable(getContext(), descriptor.rightIconResId);
          tvRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
          tvRightText.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 4));
        }

        if (descriptor.rightTextSize > 0) {
          tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.rightTextSize);
        }
        if (descriptor.rightTextColor >= 0) {
          tvRightText.setTextColor(getResources().getColor(descriptor.rightTextColor));
        }
        if (descriptor.rightTextTypeface != null) {
          tvRightText.setTypeface(descriptor.rightTextTypeface);
        }
      } else {
        tvRightText.setVisibility(GONE);
      }

      // The row itself is the click target, so a tap anywhere on it reaches onClick.
      setOnClickListener(this);
    } else {
      setVisibility(GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // The RowChangedListener hears of the click before the descriptor's clickListener runs.
    if (listener != null) listener.onRowChanged(descriptor.id);

    if (descriptor.clickListener != null) descriptor.clickListener.onClick(descriptor);
  }
}
