package o3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Picture source choice of the feedback screen: camera or gallery, and, when editing a picture,
 * remove.
 */
public final class ImageDialog {

    public interface Listener {
        void onCamera();

        void onRemove();

        void onGallery();
    }

    private ImageDialog() {
    }

    public static Dialog create(Context context, final boolean edit, final Listener listener) {
        // Order matters: 0 camera, 1 gallery, 2 remove, matching the index checks below.
        String[] items = edit
                ? new String[]{context.getString(R.string.feedback_take_photo), context.getString(R.string.feedback_choose_photo), context.getString(R.string.feedback_remove_photo)}
                : new String[]{context.getString(R.string.feedback_take_photo), context.getString(R.string.feedback_choose_photo)};
        // Returned without being shown; the caller shows it.
        return new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onCamera();
                        } else if (which == 1) {
                            listener.onGallery();
                        } else {
                            listener.onRemove();
                        }
                    }
                })
                .create();
    }
}
