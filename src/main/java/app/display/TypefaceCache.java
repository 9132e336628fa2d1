/*
 * Lazily creates and caches two typefaces in a process-wide singleton, making sure AppServices is
 * initialized before each lookup. Each typeface is built on first request and then reused.
 */
package app.display;

import android.graphics.Typeface;

import core.AppServices;

public class TypefaceCache {

    private static TypefaceCache instance;
    private Typeface boldTypeface;
    private Typeface mediumTypeface;

    private TypefaceCache() {
    }

    public static synchronized TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    public Typeface getBoldTypeface() {
        AppServices.getInstance().ensureInitialized();
        if (boldTypeface == null) {
            try {
                // Loaded from a fixed system font file path. If loading throws, DEFAULT_BOLD is
                // cached instead, so later calls do not retry.
                boldTypeface = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                boldTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return boldTypeface;
    }

    public Typeface getMediumTypeface() {
        AppServices.getInstance().ensureInitialized();
        if (mediumTypeface == null) {
            try {
                // If creating the medium family throws, the plain default typeface is cached in
                // its place.
                mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
                mediumTypeface = Typeface.DEFAULT;
            }
        }
        return mediumTypeface;
    }
}
