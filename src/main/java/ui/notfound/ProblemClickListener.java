/*
 * Click handler that passes a problem click to the TTS manager's problem callback, if one is set,
 * and reports the click under the step-2-complete tag.
 */
package ui.notfound;

import android.view.View;

import com.zj.lib.tts.TtsManager;

import callback.ProblemCallback;

final class ProblemClickListener implements View.OnClickListener {
    public static final ProblemClickListener INSTANCE = new ProblemClickListener();

    @Override
    public final void onClick(View view) {
        ProblemCallback problemCallback = TtsManager.getInstance().problemCallback;
        // With no callback registered, the click is still reported.
        if (problemCallback != null) {
            problemCallback.onProblem();
        }
        TtsManager.getInstance().notifyListener("TTSNotFoundStep2CompleteFragment", "click has problem");
    }
}
