/*
 * Names the string resources of the TTS dialogs: a test speech with heard and not-heard answers,
 * engine choice and missing-engine texts, install and voice-data prompts, and the texts of the
 * install guide.
 */
package com.zj.lib.tts;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * String ids of the TTS dialogs.
 */
public final class TtsStrings {
    public static final int testSpeechMessage = R.string.tts_test_speech_message;
    public static final int heardSound = R.string.tts_heard_sound;
    public static final int notHeardSound = R.string.tts_not_heard_sound;
    public static final int initTitle = R.string.tts_init_title;
    public static final int cancel = R.string.tts_cancel;
    public static final int install = R.string.tts_install;
    public static final int voiceDataMissingMessage = R.string.tts_voice_data_missing;
    public static final int chooseEngineTitle = R.string.tts_choose_engine_title;
    public static final int noEngineTitle = R.string.tts_no_engine_title;
    public static final int noEngineMessage = R.string.tts_no_engine_message;
    public static final int setUpEngine = R.string.tts_set_up_engine;
    public static final int ok = R.string.tts_ok;
    public static final int loading = R.string.tts_loading;
    /**
     * stepFormat and downloadDataFormat are format strings. Their placeholders are defined in the
     * string resources, not here.
     */
    public static final int stepFormat = R.string.tts_step_format;
    public static final int continueInstallationManually = R.string.tts_continue_installation_manually;
    public static final int downloadDataFormat = R.string.tts_download_data_format;
}
