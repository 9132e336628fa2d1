/*
 * Supplies API 19 versions of two BaseApiHelper methods.
 */
package ads.internal.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class KitKatViewHelper extends BaseApiHelper {
    @Override
    public final boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }

    @Override
    public final ViewGroup.LayoutParams createLayoutParams() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the params fill the parent in both
        // directions.
        return new ViewGroup.LayoutParams(-1, -1);
    }
}
