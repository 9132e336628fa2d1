/*
 * Abstract base for a settings row bound to a RowDescriptor subtype T. Every constructor stores
 * the context and then calls initView to build the row's widgets; bindDescriptor later fills them
 * from a descriptor, and setOnRowChangedListener supplies the listener that subclasses notify.
 */
package com.zj.lib.setting.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.zj.lib.setting.R;
import com.zj.lib.setting.view.RowChangedListener;

public abstract class BaseRowView<T extends RowDescriptor> extends LinearLayout {

  protected RowChangedListener listener;

  protected Context context;
  protected T descriptor;

  public BaseRowView(Context context) {
    super(context);
    this.context = context;

    initView();
  }

  public BaseRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initView();
  }

  public BaseRowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    initView();
  }

  /**
   * Runs inside the superclass constructor, before the subclass's own field initializers; a
   * subclass field set here must have no initializer, or it is reset right afterwards.
   */
  protected abstract void initView();

  public abstract void bindDescriptor(T descriptor);

  /**
   * On API 21 and up the theme's selectableItemBackground attribute is resolved to a drawable and
   * used as the background; older releases use the library's row selector drawable.
   */
  protected void applySelectorBackground() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      TypedValue outValue = new TypedValue();
      getContext()
          .getTheme()
          .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      final TypedArray styledAttributes =
          getContext()
              .getTheme()
              .obtainStyledAttributes(
                  outValue.resourceId, new int[] {android.R.attr.selectableItemBackground});
      Drawable d = styledAttributes.getDrawable(0);
      setBackground(d);
    } else {
      setBackgroundResource(R.drawable.widget_general_row_selector);
    }
  }

  /**
   * Default for rows with no content value; subclasses may return their own.
   */
  public String getContent() {
    return null;
  }

  public T getDescriptor() {
    return descriptor;
  }

  public void setOnRowChangedListener(RowChangedListener listener) {
    this.listener = listener;
  }
}
