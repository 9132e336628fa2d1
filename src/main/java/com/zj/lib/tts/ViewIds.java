package com.zj.lib.tts;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids inside the TTS init progress dialog and the no-TTS guide steps.
 */
public final class ViewIds {
    /**
     * These ids belong to different layouts, and findViewById on a layout that lacks one returns
     * null.
     */
    public static final int progressBar = R.id.tts_progress_bar;
    public static final int progressText = R.id.tts_progress_text;
    public static final int btnDownload = R.id.tts_btn_download;
    public static final int btnSkip = R.id.tts_btn_skip;
    public static final int btnNext = R.id.tts_btn_next;
    public static final int btnTest = R.id.tts_btn_test;
    public static final int btnFinish = R.id.tts_btn_finish;
    public static final int btnProblem = R.id.tts_btn_problem;
    public static final int tvStep = R.id.tts_tv_step;
    public static final int tvSubTitle = R.id.tts_tv_sub_title;
    public static final int tvLanguage = R.id.tts_tv_language;
    public static final int tvEngineNotFoundTip = R.id.tts_tv_engine_not_found_tip;
}
