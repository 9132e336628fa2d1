/*
 * Forwards each broadcast that carries an action to a listener held only through a WeakReference,
 * so a registered receiver does not keep the listener reachable. Once the listener has been
 * collected, incoming broadcasts are silently dropped.
 */
package app.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class WeakActionReceiver<T extends WeakActionReceiver.ActionListener> extends BroadcastReceiver {

    private WeakReference<T> listener;                  // Listener reference

    public WeakActionReceiver(T listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Action listener interface
     */
    public interface ActionListener {
        void onAction(Context context, String action, Intent data);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        T listener = this.listener.get();
        if ((action != null) && (listener != null)) {
            listener.onAction(context, action, intent);
        }
    }
}
