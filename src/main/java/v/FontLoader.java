package v;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a font resource; null when the id is 0 or the font cannot be read.
 */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface getFont(Context context, int fontId) {
        // 0 is not a valid resource id, so no lookup is made.
        if (fontId == 0) {
            return null;
        }
        try {
            // Any exception from the lookup becomes null instead of being thrown.
            return ResourcesCompat.getFont(context, fontId);
        } catch (Exception e) {
            return null;
        }
    }
}
