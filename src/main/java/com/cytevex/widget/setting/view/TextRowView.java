/*
 * Shows one tappable text row for a TextBuilder. initViews inflates the layout and finds the title
 * view, and bindDescriptor copies the text and any size, colour and typeface onto it. A click
 * notifies the row-changed listener with the descriptor id, then calls the descriptor's own click
 * listener.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytevex.widget.setting.base.BaseRowView;

import app.model.TextBuilder;

import kc.IdRes;
import kc.LayoutIds;

import mc.DisplayUtils;

public class TextRowView extends BaseRowView<TextBuilder> implements View.OnClickListener {
    private TextView titleView;

    public TextRowView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(context).inflate(LayoutIds.textRow, this);
        titleView = findViewById(IdRes.textId);
    }

    @Override
    public void bindDescriptor(TextBuilder descriptor) {
        // Stored before the null check, so after a null bind the click handler sees null and does
        // nothing.
        this.descriptor = descriptor;
        if (descriptor == null) {
            return;
        }
        titleView.setText(descriptor.text);
        // The size is read as pixels when DisplayUtils.usePixels() is true and as sp otherwise;
        // zero or negative keeps the layout's size.
        if (descriptor.textSize > 0) {
            titleView.setTextSize(DisplayUtils.usePixels()?TypedValue.COMPLEX_UNIT_PX:TypedValue.COMPLEX_UNIT_SP, descriptor.textSize);
        }
        if (descriptor.textColor >= 0) {
            titleView.setTextColor(getResources().getColor(descriptor.textColor));
        }
        if (descriptor.typeface != null) {
            titleView.setTypeface(descriptor.typeface);
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (descriptor == null) {
            return;
        }
        if (rowChangedListener != null) {
            rowChangedListener.onCountChanged(descriptor.id);
        }
        if (descriptor.clickListener != null) {
            descriptor.clickListener.onRowClick(descriptor);
        }
    }


}
