package androidx.appcompat.widget.alpha.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * File provider of the feedback screen (camera photos, zipped logs), authority
 * "<package>.fbFileProvider"; its paths are res/xml/fb_file_paths.xml.
 * (m3.FileAuthority and apps.FileProviderRoots are this class.)
 */
public class FbFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        // Has to match the provider's declared authority, or FileProvider cannot build or resolve
        // its URIs.
        return context.getPackageName() + ".fbFileProvider";
    }

    /**
     * The context whose files and cache folders the provider serves.
     */
    public static Context getProviderContext(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        return app != null ? app : context;
    }
}
