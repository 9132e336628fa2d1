/*
 * Shows a setting row with an optional icon, a title, an optional subtitle and a switch, bound
 * from a FlagBuilder. initViews inflates the right-to-left layout when LayoutDirection.isRtl is
 * true, and otherwise the normal one. It then sets a default height, padding and gravity, and
 * bindDescriptor overrides these from the descriptor and sets the switch from its enabled flag. A
 * click passes the descriptor's id and current enabled value to the row-changed listener, then
 * calls the descriptor's click listener.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cytevex.widget.setting.base.BaseRowView;

import app.model.FlagBuilder;

import kc.IdRes;
import kc.LayoutIds;

import mc.DisplayUtils;
import mc.LayoutDirection;

public class ToggleRowView extends BaseRowView<FlagBuilder> implements View.OnClickListener {
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected SwitchCompat toggleSwitch;

    public ToggleRowView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        if (LayoutDirection.isRtl(context)) {
            LayoutInflater.from(context).inflate(LayoutIds.toggleRowRtl, this);
        } else {
            LayoutInflater.from(context).inflate(LayoutIds.toggleRow, this);
        }
        // The defaults are 64 dp tall with 20 dp on each side; at density 2.0 that is 128 px and
        // 40 px.
        setMinimumHeight(DimenUtils.dpToPx(getContext(), 64));
        setPadding(DimenUtils.dpToPx(getContext(), 20), 0, DimenUtils.dpToPx(getContext(), 20), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = findViewById(IdRes.iconId);
        titleView = findViewById(IdRes.titleId);
        subtitleView = findViewById(IdRes.subtitleId);
        toggleSwitch = findViewById(IdRes.switchId);
    }

    @Override
    public void bindDescriptor(FlagBuilder descriptor) {
        this.descriptor = descriptor;
        if (descriptor == null) {
            // A null descriptor hides the whole row, and the next non-null bind makes it visible
            // again.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (descriptor.selectable) {
            applySelectableBackground();
        }
        if (descriptor.minHeight > 0) {
            // The minimum height includes the vertical padding. For example, minHeight 48 with
            // paddingTop 8 and paddingBottom 8 gives 64, which is 64 px in pixel mode or 128 px at
            // density 2.0 otherwise.
            setMinimumHeight(DimenUtils.toPixels(getContext(), descriptor.minHeight+descriptor.paddingTop+descriptor.paddingBottom, DisplayUtils.usePixels()));
        }
        // All four paddings are replaced only when paddingHorizontal is positive. Otherwise the 20
        // dp defaults stay, and paddingTop and paddingBottom count only toward the minimum height.
        if (descriptor.paddingHorizontal > 0) {
            setPadding(DimenUtils.toPixels(getContext(), descriptor.paddingHorizontal, DisplayUtils.usePixels()),
                    DimenUtils.toPixels(getContext(), descriptor.paddingTop, DisplayUtils.usePixels()),
                    DimenUtils.toPixels(getContext(), descriptor.paddingHorizontal, DisplayUtils.usePixels()),
                    DimenUtils.toPixels(getContext(), descriptor.paddingBottom, DisplayUtils.usePixels()));
        }
        // width is passed as a drawable resource id; zero or less hides the icon.
        if (descriptor.width > 0) {
            iconView.setImageResource(descriptor.width);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        titleView.setText(descriptor.height);
        if (descriptor.textSize > 0) {
            titleView.setTextSize(DisplayUtils.usePixels()?TypedValue.COMPLEX_UNIT_PX:TypedValue.COMPLEX_UNIT_SP, descriptor.textSize);
        }
        if (descriptor.textColor >= 0) {
            titleView.setTextColor(getResources().getColor(descriptor.textColor));
        }
        if (descriptor.typeface != null) {
            titleView.setTypeface(descriptor.typeface);
        }
        // depth goes to the subtitle's setText. When it is zero or less, the subtitle is hidden
        // and its size, colour and typeface are not applied.
        if (descriptor.depth > 0) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(descriptor.depth);
            if (descriptor.subtitleSize > 0) {
                subtitleView.setTextSize(DisplayUtils.usePixels()?TypedValue.COMPLEX_UNIT_PX:TypedValue.COMPLEX_UNIT_SP, descriptor.subtitleSize);
            }
            if (descriptor.subtitleColor >= 0) {
                subtitleView.setTextColor(getResources().getColor(descriptor.subtitleColor));
            }
            if (descriptor.subtitleTypeface != null) {
                subtitleView.setTypeface(descriptor.subtitleTypeface);
            }
        } else {
            subtitleView.setVisibility(GONE);
        }
        setChecked(descriptor.enabled);
        setOnClickListener(this);
    }


    protected void setChecked(boolean checked) {
        toggleSwitch.setChecked(checked);
    }

    @Override
    public String getContent() {
        return String.valueOf(descriptor.enabled);
    }

    /**
     * The click changes neither enabled nor the switch; the listeners receive the value as it was
     * bound.
     */
    @Override
    public void onClick(View v) {
        if (rowChangedListener != null) {
            rowChangedListener.onStateChanged(descriptor.id, descriptor.enabled);
        }
        if (descriptor.clickListener != null) {
            descriptor.clickListener.onRowClick(descriptor);
        }
    }

}
