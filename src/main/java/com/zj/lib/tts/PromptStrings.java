package com.zj.lib.tts;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layout ids of the TTS dialogs.
 */
public final class PromptStrings {
    public static final int dialogLayout = R.layout.tts_dialog_confirm;
    public static final int initProgressLayout = R.layout.tts_dialog_init_progress;
}
