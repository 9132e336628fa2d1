package com.zaldadex.alpha.feedbacklib.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Base of the feedback library's bottom-sheet dialogs (FeedbackSuccessDialog).
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        // No theme is passed, so the context's bottom-sheet dialog theme applies.
        super(context);
    }
}
