/*
 * Bridges the audio Callback to a NameListener: onLog checks its name and hands it to the
 * listener's onDone.
 */
package app.promo;

import checks.ParamChecks;

import app.audio2.Callback;
import callback.NameListener;

// Forwards callback results to an optional NameListener
public final class AdCallbackAdapter implements Callback {
    final NameListener listener;

    AdCallbackAdapter(NameListener nameListener) {
        this.listener = nameListener;
    }

    @Override
    public void onLog(String name) {
        ParamChecks.checkParam(name, "name");
        NameListener nameListener = this.listener;
        // A null listener is allowed; the name is then checked and dropped.
        if (nameListener != null) {
            nameListener.onDone(name);
        }
    }
}
