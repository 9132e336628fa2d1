/*
 * Forwards each received broadcast that has an action to a callback held only through a weak
 * reference, so registering this receiver does not keep the callback reachable. Once the callback
 * has been collected, or when an intent has no action, the broadcast is dropped.
 */
package com.cylalor.xsharelib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ActBroadCastReceiver<T extends ActBroadCastReceiver.ActionCallback> extends BroadcastReceiver {

    private WeakReference<T> listenerRef;

    public ActBroadCastReceiver(T listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ActionCallback listener = listenerRef.get();
        if(null != action && null != listener) {
            listener.onAction(context, action, intent);
        }
    }

    public interface ActionCallback {
        void onAction(Context context, String action, Intent intent);
    }
}
