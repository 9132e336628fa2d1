/*
 * Loads the native library lpcore once, when the class initializes, and exposes its native entry
 * points. The loaded flag records whether loading succeeded, so callers can check it before
 * calling any native method.
 */
package app.lp.decode;

import android.content.res.AssetManager;

public class Decoder {
    public static boolean loaded = false;

    static {
        try {
            System.loadLibrary("lpcore");
            loaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            loaded = false;
        }
    }
    public static native String getAllJsonNative(AssetManager mgr, String supporter);
    public static native void decodeAudioNative(byte[] data, int len, int len2, long mgr);
    public static native void decodeNative(byte[] data, int len, int len2, long mgr);
    public static native String readFileNative(String path);
}
