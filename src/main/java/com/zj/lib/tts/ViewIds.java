package com.zj.lib.tts;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids inside the TTS init progress dialog.
 */
public final class ViewIds {
    public static final int progressBar = R.id.tts_progress_bar;
    public static final int progressText = R.id.tts_progress_text;
}
