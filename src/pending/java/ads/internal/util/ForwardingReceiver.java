/*
 * Relays every broadcast it gets to its owning ScreenReceiverManager, which passes it on to the
 * stored receivers whose filters list the intent's action.
 */
package ads.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForwardingReceiver extends BroadcastReceiver {
    final ScreenReceiverManager owner;

    ForwardingReceiver(ScreenReceiverManager screenReceiverManager) {
        this.owner = screenReceiverManager;
    }

    public final void onReceive(Context context, Intent intent) {
        ScreenReceiverManager.forwardEvent(this.owner, context, intent);
    }
}
