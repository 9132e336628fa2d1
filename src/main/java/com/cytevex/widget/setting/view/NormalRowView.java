/*
 * Renders a ConfigBuilder as a standard settings row with an optional icon, a title, an optional
 * subtitle and optional trailing text with a drawable. initViews picks one of two layouts, sets a
 * 64 dp minimum height and 20 dp horizontal padding. bindDescriptor then overrides height,
 * padding, texts and styles from the descriptor, hides parts whose values are unset and registers
 * this view as its click listener. onClick reports the descriptor id and then calls the
 * descriptor's own listener.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytevex.widget.setting.base.BaseRowView;

import kc.IdRes;
import kc.LayoutIds;

import mc.DisplayUtils;
import mc.LayoutDirection;

import app.model.ConfigBuilder;

public class NormalRowView extends BaseRowView<ConfigBuilder> implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView trailingView;


    public NormalRowView(Context context) {
        super(context);
    }


    @Override
    protected void initViews() {
        // The alternate layout is used only on a non-tablet in right-to-left mode. Tablets and
        // left-to-right devices get the normal layout.
        if (LayoutDirection.isTablet(context) || !LayoutDirection.isRtl(context)) {
            LayoutInflater.from(context).inflate(LayoutIds.normalRow, this);
        } else {
            LayoutInflater.from(context).inflate(LayoutIds.normalRowAlt, this);
        }
        setMinimumHeight(DimenUtils.dpToPx(getContext(), 64));
        setPadding(DimenUtils.dpToPx(getContext(), 20), 0, DimenUtils.dpToPx(getContext(), 20), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        this.iconView = findViewById(IdRes.icon);
        this.titleView = findViewById(IdRes.title);
        this.subtitleView = findViewById(IdRes.subtitle);
        this.trailingView = findViewById(IdRes.trailing);

    }

    @Override
    public void bindDescriptor(ConfigBuilder descriptor) {
        this.descriptor = descriptor;
        // A null descriptor only hides the row, and no listener is registered.
        if (descriptor == null) {
            setVisibility(View.GONE);
        } else {
            if (descriptor.selectable) {
                applySelectableBackground();
            }

            // The top and bottom padding are added to minHeight before conversion: 48 + 8 + 8
            // gives 64 units, read as px or dp depending on usePixels.
            if (descriptor.minHeight > 0)
                setMinimumHeight(DimenUtils.toPixels(getContext(), descriptor.minHeight + descriptor.paddingTop + descriptor.paddingBottom, DisplayUtils.usePixels()));
            // Descriptor padding applies only when paddingHorizontal is positive. Otherwise
            // paddingTop and paddingBottom are ignored here and the 0 from initViews remains.
            if (descriptor.paddingHorizontal > 0)
                setPadding(DimenUtils.toPixels(getContext(), descriptor.paddingHorizontal, DisplayUtils.usePixels()), DimenUtils.toPixels(getContext(), descriptor.paddingTop, DisplayUtils.usePixels()), DimenUtils.toPixels(getContext(), descriptor.paddingHorizontal, DisplayUtils.usePixels()), DimenUtils.toPixels(getContext(), descriptor.paddingBottom, DisplayUtils.usePixels()));

            // maxValue is used as an image resource id for the icon. A value of 0 or less hides
            // the icon.
            if (descriptor.maxValue > 0) {
                iconView.setImageResource(descriptor.maxValue);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // A positive duration goes to the setText overload that takes an int, which resolves a
            // string resource and takes precedence over title.
            if (descriptor.duration > 0) {
                titleView.setText(descriptor.duration);
            } else {
                {
                    titleView.setText(descriptor.title);
                }
            }

            if (descriptor.titleSize > 0) {
                titleView.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, descriptor.titleSize);
            }
            // A negative value marks the colour as unset. A value of 0 or more is resolved as a
            // colour resource.
            if (descriptor.titleColor >= 0) {
                titleView.setTextColor(getResources().getColor(descriptor.titleColor));
            }
            if (descriptor.titleTypeface != null) {
                titleView.setTypeface(descriptor.titleTypeface);
            }

            // The subtitle is shown whenever it is non-null, even if it is empty. Its style
            // overrides apply only in that case.
            if (descriptor.subtitle != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(descriptor.subtitle);
                if (descriptor.subtitleSize > 0) {
                    subtitleView.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, descriptor.subtitleSize);
                }
                if (descriptor.subtitleColor >= 0) {
                    subtitleView.setTextColor(getResources().getColor(descriptor.subtitleColor));
                }
                if (descriptor.subtitleTypeface != null) {
                    subtitleView.setTypeface(descriptor.subtitleTypeface);
                }
            } else
                subtitleView.setVisibility(View.GONE);


            // The trailing view is shown when there is text or a positive priority. priority is
            // used as a drawable resource id and placed on the end side, so it flips in
            // right-to-left mode, with 4 dp of padding.
            if (TextUtils.isEmpty(descriptor.text) && descriptor.priority <= 0)
                trailingView.setVisibility(View.GONE);
            else {
                trailingView.setVisibility(View.VISIBLE);
                trailingView.setText(descriptor.text);
                if (descriptor.priority > 0) {
                    Drawable arrowDrawable = ContextCompat.getDrawable(getContext(), descriptor.priority);
                    trailingView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
                    trailingView.setCompoundDrawablePadding(DimenUtils.dpToPx(getContext(), 4));
                }
                if (descriptor.trailingSize > 0) {
                    trailingView.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, descriptor.trailingSize);
                }
                if (descriptor.trailingColor >= 0) {
                    trailingView.setTextColor(getResources().getColor(descriptor.trailingColor));
                }
                if (descriptor.trailingTypeface != null) {
                    trailingView.setTypeface(descriptor.trailingTypeface);
                }
            }

            setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The descriptor id is reported before the descriptor's own click listener runs.
        if (rowChangedListener != null) {
            rowChangedListener.onCountChanged(descriptor.id);
        }

        if (descriptor.clickListener != null) {
            descriptor.clickListener.onRowClick(descriptor);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
