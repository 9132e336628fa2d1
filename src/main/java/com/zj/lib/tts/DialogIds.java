package com.zj.lib.tts;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Button ids in the confirm dialog layout.
 */
public final class DialogIds {
    /**
     * These ids must exist in the confirm dialog layout; otherwise findViewById returns null.
     */
    public static final int confirmId = R.id.tts_btn_confirm;
    public static final int cancelId = R.id.tts_btn_cancel;
}
