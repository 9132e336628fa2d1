/*
 * Declares a style value with its getter and setter, plus a hook that wraps a content view.
 */
package app.result.api;

import android.view.View;

public interface ResultViewBridge {

    int getStyle();
    void setStyle(int style);
    View wrapView(View contentView);
}
