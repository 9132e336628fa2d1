/*
 * Below API 21 it takes over each broadcast it receives. An ordered broadcast is aborted so later
 * receivers miss it, and the extras are re-sent in-process under a fixed action.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ForwardingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) return;
        if (isOrderedBroadcast()) abortBroadcast();
        // Only the extras are copied; the original action and data are not carried over.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("lqeuoilkljvvoaso").putExtras(intent));
    }
}
