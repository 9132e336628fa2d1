/*
 * Holds one drawable id, the TTS dialog's window background.
 */
package com.zj.lib.tts;

public final class DrawableIds {
    public static final int backgroundRes = 2131231825;

}
