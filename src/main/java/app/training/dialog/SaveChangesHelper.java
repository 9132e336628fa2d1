/*
 * Asks whether to save changes in a non-cancelable AlertDialog and maps Save to onSave and Cancel
 * to onDiscard on the caller's listener. Because setCancelable(false) blocks back presses and
 * outside taps, the user has to press one of the two buttons to close it.
 */
package app.training.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

public class SaveChangesHelper {

    public interface SaveChangesListener {
        void onSave();

        void onDiscard();
    }

    public static void confirmSaveChanges(final Context context, final SaveChangesListener listener) {
        // A null context returns without showing anything or calling the listener.
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.mytrain_alert_dialog_theme);
        builder.setCancelable(false);
        builder.setMessage(context.getResources().getString(R.string.save_changes));

        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, either button still closes the dialog.
                if (listener!=null){
                    listener.onSave();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener!=null){
                    listener.onDiscard();
                }
            }
        }).show();
    }
}
