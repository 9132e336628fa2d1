/*
 * Gathers the TTS layout resource ids under short names: a confirm dialog, an init-progress
 * dialog, and three states of each of two guide steps: plain, waiting and complete.
 */
package com.zj.lib.tts;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layout ids of the TTS dialogs and of the no-TTS guide steps (ui.notfound).
 */
public final class LayoutIds {
    public static final int dialogLayout = R.layout.tts_dialog_confirm;
    public static final int initProgressLayout = R.layout.tts_dialog_init_progress;
    public static final int step1 = R.layout.tts_step1;
    public static final int step1Waiting = R.layout.tts_step1_waiting;
    public static final int step1Complete = R.layout.tts_step1_complete;
    public static final int step2 = R.layout.tts_step2;
    public static final int step2Waiting = R.layout.tts_step2_waiting;
    public static final int step2Complete = R.layout.tts_step2_complete;
}
