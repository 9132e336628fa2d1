package com.cytevex.widget.setting.view;

import android.content.Context;

/**
 * Adding 0.5 before truncating rounds to the nearest pixel. For example, 7dp at density 1.5 is
 * 10.5 + 0.5, which gives 11px.
 */
class DimenUtils {
    public static int dpToPx(Context context, float dp) {
        return toPixels(context, dp, false);
    }

    // Tablet values are taken as raw pixels; otherwise the value is converted from dp.
    public static int toPixels(Context context, float num, boolean isTablet) {
        if (isTablet) {
            return (int) num;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(num*density+0.5f);
    }
}
