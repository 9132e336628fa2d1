/*
 * Receives the result of the remote user-data deletion started by ResetAppClickListener. While the
 * handler's holder and context are still present, both outcomes clear the loading state and reset
 * local app data. Only success signs the user out first.
 */
package app.guide;

import app.login.LoginManager2;
import app.sync.SyncManager;

class ResetListener
implements SyncManager.SyncCallback {
    final ResetAppClickListener listener;

    ResetListener(ResetAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is needed here, because the loading state was set before the deletion began.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        if (listener.handler.holder != null && listener.context != null) {
            LoginManager2.INSTANCE.signOut(listener.context);
            listener.handler.holder.setLoading(false);
            listener.handler.resetAppData(listener.context);
        }
    }

    @Override
    public void onFailure(Exception exe) {
        if (listener.handler.holder != null && listener.context != null) {
            listener.handler.holder.setLoading(false);
            listener.handler.resetAppData(listener.context);
        }
    }
}
