package app.workout2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a dialog's content panel: 16dp side margins on phones; on large screens (smallest width
 * 600dp or more) a panel at most 480dp wide.
 */
public final class DialogStyles {
    private DialogStyles() {
    }

    public static void apply(Context context, View content) {
        if (content == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // On large screens only the width is set; the side margins stay as the layout had them.
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            if (params != null) {
                // At density 2.0 this gives 960 px.
                params.width = (int) (480 * density);
                content.setLayoutParams(params);
            }
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            // At density 2.0 each side margin is 32 px.
            int margin = (int) (16 * density);
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, 0, margin, 0);
            content.setLayoutParams(params);
        }
    }
}
