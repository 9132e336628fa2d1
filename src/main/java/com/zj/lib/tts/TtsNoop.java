/*
 * Offers a synchronized speakNoop whose body is empty, so calls do nothing.
 */
package com.zj.lib.tts;

import android.content.Context;

public class TtsNoop {
    public static synchronized void speakNoop(Context context, String message) {
    }
}
