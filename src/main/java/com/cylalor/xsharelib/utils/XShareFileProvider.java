package com.cylalor.xsharelib.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * File provider of the share screens, authority share.ShareConfig.fileProviderAuthority
 * ("<package>.xsharelib.fileprovider"); its paths are res/xml/xshare_file_paths.xml.
 */
public class XShareFileProvider extends FileProvider {

    /**
     * The context whose files folder the provider serves.
     */
    public static Context getProviderContext(Context context) {
        // The application context outlives activities; when it is null, the given context is used
        // instead.
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
