/*
 * Before Lollipop, re-sends each received broadcast's extras as an in-app local broadcast with a
 * fixed action, aborting it first if ordered; from Lollipop on it ignores everything.
 */
package com.torsavia.xplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class XMediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return;
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("lqeuoilkljvvoaso").putExtras(intent));
    }
}
