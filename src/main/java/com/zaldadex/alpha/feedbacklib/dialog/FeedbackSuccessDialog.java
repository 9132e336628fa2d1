/*
 * A bottom-sheet dialog that only passes its context to BaseBottomSheetDialog; its Companion has
 * no members and only this class can create one.
 */
package com.zaldadex.alpha.feedbacklib.dialog;

import android.content.Context;

public final class FeedbackSuccessDialog extends BaseBottomSheetDialog {
    public static final Companion Companion = new Companion();

    public FeedbackSuccessDialog(Context context) {
        super(context);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
