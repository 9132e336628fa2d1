/*
 * Handles the OK button of the reset dialog. A logged-in user first gets a loading state and a
 * remote deletion of user data, with ResetListener finishing the reset. Any other user has local
 * app data reset at once.
 */
package app.guide;

import android.content.Context;
import android.content.DialogInterface;

import app.login.AuthHelpersKt;
import app.sync2.DataSyncManager;

class ResetAppClickListener implements DialogInterface.OnClickListener {
    final SettingsClickHandler handler;
    final Context context;

    ResetAppClickListener(SettingsClickHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler.holder != null && context != null) {
            if (AuthHelpersKt.isLoggedIn()) {
                handler.holder.setLoading(true);
                DataSyncManager.Companion.deleteUserData(context, new ResetListener(this));
            } else {
                handler.resetAppData(context);
            }
        }
    }
}
