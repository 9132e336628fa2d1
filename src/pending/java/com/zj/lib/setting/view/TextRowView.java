/*
 * Settings row that shows one line of text from a TextRowDescriptor. bindData copies the
 * descriptor's style onto the view and attaches the click handler. A click is reported first to
 * the row listener with the row id, then to the descriptor's own callback.
 */
package com.zj.lib.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zj.lib.setting.R;
import com.zj.lib.setting.base.BaseRowView;

public class TextRowView extends BaseRowView<TextRowDescriptor> implements View.OnClickListener {
  private TextView titleView;

  public TextRowView(Context context) {
    super(context);
  }

  public TextRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextRowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void initView() {
    LayoutInflater.from(context).inflate(R.layout.widget_text_row, this);

    titleView = (TextView) findViewById(R.id.text);
  }

  @Override public void bindData(TextRowDescriptor rowDescriptor) {
    this.descriptor = rowDescriptor;

    if (descriptor != null) {
      titleView.setText(descriptor.text);
      // Size, color and typeface are applied only when set (size > 0, color resource id >= 0,
      // typeface non-null). Otherwise the view keeps whatever it already had, including values
      // left by an earlier bind.
      if (descriptor.titleTextSize > 0) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptor.titleTextSize);
      }
      if (descriptor.titleColor >= 0) {
        titleView.setTextColor(getResources().getColor(descriptor.titleColor));
      }
      if (descriptor.titleTypeface != null) {
        titleView.setTypeface(descriptor.titleTypeface);
      }
      setOnClickListener(this);
    } else {
      // With no descriptor the click listener is removed, so onClick only runs after a non-null
      // descriptor has been bound.
      setOnClickListener(null);
    }
  }

  @Override public void onClick(View view) {
    if (listener != null) {
      listener.onRowClick(descriptor.id);
    }
    if (descriptor.clickCallback != null) {
      descriptor.clickCallback.onClick(descriptor);
    }
  }
}
