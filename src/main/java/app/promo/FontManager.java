package app.promo;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces the screens use for numbers and titles (system font families), made once.
 */
public class FontManager {
    private static FontManager instance;
    private Typeface typeface;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private Typeface symbolTypeface;

    /**
     * The instance is made lazily, once per process. It is synchronized so two threads cannot
     * create two instances.
     */
    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /** The number/title typeface (condensed bold). */
    public synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            // The system resolves family names; an unknown family falls back to the default
            // typeface.
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return typeface;
    }

    public Typeface getTypeface() {
        return getTypeface(null);
    }

    public synchronized Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return boldTypeface;
    }

    public synchronized Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return regularTypeface;
    }

    /**
     * Not cached, since Typeface.DEFAULT is already a shared constant.
     */
    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    /** Typeface for unit symbols and digits on rulers (monospaced digits). */
    public synchronized Typeface getSymbolTypeface(Context context) {
        if (symbolTypeface == null) {
            symbolTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return symbolTypeface;
    }
}
