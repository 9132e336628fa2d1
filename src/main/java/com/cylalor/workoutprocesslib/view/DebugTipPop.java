/*
 * Shows a debug tip string in a full-width popup with a transparent background, inflated from a
 * fixed layout.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;

public class DebugTipPop extends PopupWindow {

    public DebugTipPop(Context context) {
        super(context);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Not focusable and not outside-touchable, so it does not take key focus.
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        View parent = LayoutInflater.from(context).inflate(LayoutIds.popDebugTip, null, false);
        setContentView(parent);
    }

    public void setTip(String tip) {
        // Looks the text view up in the inflated content on each call.
        TextView textView = getContentView().findViewById(ViewIds.tvTip);
        textView.setText(tip);
    }
}
