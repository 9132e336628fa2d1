/*
 * Registers one forwarding receiver for screen-on, screen-off and user-present broadcasts. When a
 * value read at initialize is true, it keeps callers' receivers in a weak map and calls them
 * itself instead of registering them with Android. Until initialize runs, deferRegistration is
 * false, so registerReceiver goes straight to the given context. ForwardingReceiver feeds each
 * broadcast to deliverToReceivers, which calls the stored receivers whose filter lists the action.
 */
package ads.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.internal.ads.h10;
import com.google.android.gms.internal.ads.sw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.concurrent.GuardedBy;

public final class ScreenReceiverManager {
    private boolean initialized;
    private Context appContext;
    /**
     * Read once in initialize. Both register and unregister check it, so each receiver goes to the
     * map or to the context according to its value at call time.
     */
    private boolean deferRegistration;

    @GuardedBy("this")
    private final Map<BroadcastReceiver, IntentFilter> pendingReceivers;

    @GuardedBy("this")
    private final BroadcastReceiver screenReceiver;

    public ScreenReceiverManager() {
        this.initialized = false;
        this.pendingReceivers = new WeakHashMap<>();
        this.screenReceiver = new ForwardingReceiver(this);
    }

    static void forwardEvent(ScreenReceiverManager screenReceiverManager, Context context, Intent intent) {
        screenReceiverManager.deliverToReceivers(context, intent);
    }

    private synchronized void deliverToReceivers(Context context, Intent intent) {
        // Matches are collected first and called afterwards, so a receiver that unregisters itself
        // inside onReceive does not change the map mid-iteration.
        List arrayList = new ArrayList();
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : pendingReceivers.entrySet()) {
            // Only the action is matched, not categories or data.
            if (((IntentFilter) entry.getValue()).hasAction(intent.getAction())) {
                arrayList.add((BroadcastReceiver) entry.getKey());
            }
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ((BroadcastReceiver) arrayList.get(i)).onReceive(context, intent);
        }
    }

    public final synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        appContext = context.getApplicationContext();
        if (appContext == null) {
            this.appContext = context;
        }
        h10.c(appContext);
        deferRegistration = sw.c().b(h10.u2).booleanValue();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        this.appContext.registerReceiver(this.screenReceiver, intentFilter);
        initialized = true;
    }

    public final synchronized void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (deferRegistration) {
            pendingReceivers.put(broadcastReceiver, intentFilter);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public final synchronized void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (deferRegistration) {
            pendingReceivers.remove(broadcastReceiver);
        } else {
            context.unregisterReceiver(broadcastReceiver);
        }
    }
}
