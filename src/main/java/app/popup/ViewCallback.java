/*
 * Callback that receives the clicked View of an item.
 */
package app.popup;

import android.view.View;

public interface ViewCallback {
    void onItemClick(View view);
}
