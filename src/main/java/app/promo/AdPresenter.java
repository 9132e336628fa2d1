/*
 * Routes speech requests between the inherited provider and TtsSpeaker by the enabled flag, which
 * starts true and changes only through setEnabled. After either path speaks, showOnUiThread may
 * show the text as a toast on the activity's UI thread in debug mode. stop halts the inherited
 * provider only while enabled, but stops TtsSpeaker on every call.
 */
package app.promo;

import android.content.Context;
import android.widget.Toast;

import com.zj.lib.tts.TtsManager;

import checks.ParamChecks;

import tts.provider.DefaultTtsProvider;

import app.audio.TtsConfig;
import app.audio.TtsSpeaker;

import callback.NameListener;

/**
 * Speaks through the inherited provider while enabled; when disabled, falls back to TtsSpeaker
 * unless the speaker or voice is muted or it is already speaking.
 */
public class AdPresenter extends DefaultTtsProvider {
    private boolean enabled = true;

    private static final void showToast(Context context, String text) {
        ParamChecks.checkParam(context, "$context");
        ParamChecks.checkParam(text, "$text");
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void speak(Context context, String text, boolean immediate, NameListener nameListener, boolean force) {
        ParamChecks.checkParam(context, "context");
        // isAvailable reads the enabled flag, so setEnabled(false) sends every later call to the
        // fallback branch.
        if (isAvailable()) {
            super.speak(context, text, immediate, nameListener, force);
        } else if (TtsManager.getInstance().isMuted(context) || TtsManager.isPaused()) {
            // Muted or paused: return before the toast step, so nothing is spoken or shown.
            return;
        } else {
            // Fallback speaker; skipped while already speaking unless forced
            if (force || !isSpeaking(context)) {
                // The fallback speaker gets an empty string instead of null, and the listener is
                // wrapped in AdCallbackAdapter so logged names reach nameListener.
                if (text == null) {
                    text = "";
                }
                TtsSpeaker.speakDefault(context, text, immediate, new AdCallbackAdapter(nameListener), 0L, false, 48, null);
            } else {
                return;
            }
        }
        // Both speaking paths reach this point, so text goes through the same null-to-empty step
        // before showOnUiThread checks it.
        if (text == null) {
            text = "";
        }
        showOnUiThread(context, text);
    }

    @Override
    public boolean isAvailable() {
        return this.enabled;
    }

    @Override
    public void stop(Context context) {
        ParamChecks.checkParam(context, "context");
        if (isAvailable()) {
            super.stop(context);
        }
        // TtsSpeaker is stopped even while enabled, so a fallback utterance started earlier is cut
        // off too.
        TtsSpeaker.stopSpeaking();
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Shows the spoken text as a toast when debug mode is on
    public final void showOnUiThread(final Context context, final String text) {
        ParamChecks.checkParam(context, "context");
        ParamChecks.checkParam(text, "text");
        // Contexts that are not an Activity get no toast, since runOnUiThread is an Activity
        // method.
        if (TtsConfig.getDebugMode() && (context instanceof android.app.Activity)) {
            ((android.app.Activity) context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    AdPresenter.showToast(context, text);
                }
            });
        }
    }
}
