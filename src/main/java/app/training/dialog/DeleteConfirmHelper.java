/*
 * Shows a themed alert asking whether to delete, and reports only a confirmed delete to the
 * caller's listener. confirmDelete builds and shows the dialog in one call; a null context returns
 * without showing anything, and the cancel button adds nothing to the dialog's own dismissal.
 */
package app.training.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

import analytics.EventLogger;

public class DeleteConfirmHelper {

    public interface DeleteConfirmListener {
        void onDeleteConfirmed();
    }

    public static void confirmDelete(final Context context, final DeleteConfirmListener listener) {
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.mytrain_alert_dialog_theme);
        builder.setMessage(context.getResources().getString(R.string.are_you_delete));

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null){
                    // The event is logged only when a listener exists, so a confirm with no
                    // listener neither logs nor calls back.
                    EventLogger.logEvent(context, "mytraining", "");
                    listener.onDeleteConfirmed();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
}
