/*
 * Renders a RecordInfo as a clickable row with a title, a subtitle and an optional trailing view
 * that carries a drawable. The layout is inflated once, when the base constructor calls initViews.
 * Because of that call order, the view fields assigned in initViews must not be given
 * initializers: those would run after the base constructor and overwrite them. bindDescriptor
 * stores the descriptor, applies size, colour and typeface overrides only where they differ from
 * their unset markers, and makes this view its own click listener. onClick then forwards to the
 * row-changed listener and to the descriptor's listener.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytevex.widget.setting.base.BaseRowView;

import kc.IdRes;
import kc.LayoutIds;

import mc.DisplayUtils;

import app.model.RecordInfo;

public final class AccountRowView extends BaseRowView<RecordInfo> implements View.OnClickListener {
   
    private TextView titleView;
    private TextView subtitleView;
    private TextView arrowView;

    public AccountRowView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Passing this as the root attaches the layout's children directly to the row, which is
        // what lets the findViewById calls below locate them.
        LayoutInflater.from(context).inflate(LayoutIds.accountRow, this);
        
        // Gives a default of 20 dp on every side. bindDescriptor replaces it with horizontal-only
        // padding, top and bottom 0, when the descriptor sets paddingHorizontal.
        setPadding(DimenUtils.dpToPx(getContext(), 20), DimenUtils.dpToPx(getContext(), 20), DimenUtils.dpToPx(getContext(), 20), DimenUtils.dpToPx(getContext(), 20));
        setGravity(Gravity.CENTER_VERTICAL);
        
        // Initialize views
        titleView = findViewById(IdRes.title);
        subtitleView = findViewById(IdRes.subtitle);
        arrowView = findViewById(IdRes.trailing);
    }

    @Override
    public void bindDescriptor(RecordInfo descriptor) {
        this.descriptor = descriptor;
        // A null descriptor hides the row and returns before any styling or listener registration
        // takes place.
        if (descriptor == null) {
            setVisibility(GONE);
            return;
        }
        
        if (descriptor.selectable) {
            applySelectableBackground();
        }
        
        // Set padding
        if (descriptor.paddingHorizontal > 0) {
        	// paddingHorizontal is converted by toPixels using the usePixels flag, and the top and
        	// bottom padding are set to 0. This drops the 20 dp that initViews set.
        	setPadding(DimenUtils.toPixels(getContext(), descriptor.paddingHorizontal, DisplayUtils.usePixels()), 0, DimenUtils.toPixels(getContext(), descriptor.paddingHorizontal, DisplayUtils.usePixels()), 0);
        }
        
        // Title
        if (titleView != null) {
            titleView.setText(descriptor.getLabel());
        }
        if (descriptor.titleSize > 0 && titleView != null) {
        	// usePixels decides whether the stored size is read as raw pixels or as scaled sp, the
        	// same switch toPixels uses for padding.
        	titleView.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, descriptor.titleSize);
        }
        // titleColor is used as a colour resource id. A negative value means unset, so any value
        // of 0 or more is resolved through getResources().getColor.
        if (descriptor.titleColor >= 0 && titleView != null) {
        	titleView.setTextColor(getResources().getColor(descriptor.titleColor));
        }
        if (descriptor.titleTypeface != null && titleView != null) {
        	titleView.setTypeface(descriptor.titleTypeface);
        }
        
        // Subtitle
        if (subtitleView != null) {
            subtitleView.setText(descriptor.getCode());
        }
        if (descriptor.subtitleSize > 0 && subtitleView != null) {
        	subtitleView.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, descriptor.subtitleSize);
        }
        if (descriptor.subtitleColor >= 0 && subtitleView != null) {
        	subtitleView.setTextColor(getResources().getColor(descriptor.subtitleColor));
        }
        if (descriptor.subtitleTypeface != null && subtitleView != null) {
        	subtitleView.setTypeface(descriptor.subtitleTypeface);
        }

        // Trailing arrow
        if (descriptor.getCount() <= 0) {
            if (arrowView != null) {
                arrowView.setVisibility(GONE);
            }
        } else {
            if (arrowView != null) {
                arrowView.setVisibility(VISIBLE);
            }
            if (descriptor.getCount() > 0) {
                Drawable arrowDrawable = ContextCompat.getDrawable(getContext(), descriptor.getCount());
                if (arrowView != null) {
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
                }
                if (arrowView != null) {
                    arrowView.setCompoundDrawablePadding(DimenUtils.dpToPx(getContext(), 4));
                }
            }
            if (descriptor.trailingSize > 0 && arrowView != null) {
                arrowView.setTextSize(DisplayUtils.usePixels() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, descriptor.trailingSize);
            }
            if (descriptor.trailingColor >= 0 && arrowView != null) {
            	arrowView.setTextColor(getResources().getColor(descriptor.trailingColor));
            }
            if (descriptor.trailingTypeface != null && arrowView != null) {
                arrowView.setTypeface(descriptor.trailingTypeface);
            }
        }
        
        // Set click listener
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row-changed listener fires first and receives only the descriptor id. The
        // descriptor's clickListener then receives the whole descriptor.
        if (rowChangedListener != null) {
            rowChangedListener.onCountChanged(descriptor.id);
        }
        
        if (descriptor.clickListener != null) {
            descriptor.clickListener.onRowClick(descriptor);
        }
    }
}
