package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a font resource; null (the default family) when the font cannot be loaded.
 */
public class FontLoader {
    public static Typeface load(Context context, int fontId) {
        try {
            return ResourcesCompat.getFont(context, fontId);
        } catch (Resources.NotFoundException | IllegalArgumentException e) {
            // A missing or invalid font resource yields null, so callers must handle null and fall
            // back to the default typeface.
            return null;
        }
    }

    /**
     * Same as load.
     */
    public static Typeface getFont(Context context, int fontId) {
        return load(context, fontId);
    }
}
