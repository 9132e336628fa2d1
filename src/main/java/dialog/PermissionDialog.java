package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Explains why a storage or camera permission is needed. Its "allow" button either runs the given
 * listener or sends the given local broadcast action (the share screen's receiver then asks for
 * the permission).
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(final Activity activity, boolean small, final String action) {
        super(activity);
        setup(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only receivers registered through LocalBroadcastManager in this process get this
                // action.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(action));
            }
        });
    }

    public PermissionDialog(Activity activity, View.OnClickListener allowListener) {
        super(activity);
        setup(activity, allowListener);
    }

    private void setup(final Activity activity, final View.OnClickListener allowListener) {
        setMessage(activity.getString(R.string.permission_storage_rationale));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.permission_allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets the decor view, or null when the dialog has no window, so
                // listeners must accept null. The click also dismisses the dialog.
                allowListener.onClick(getWindow() == null ? null : getWindow().getDecorView());
            }
        });
        // With a null listener, cancel only dismisses. The cast selects the listener overload over
        // the Message one.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
