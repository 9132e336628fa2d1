package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Picture source choice of the share screen: camera or gallery.
 */
public class ImageSourceDialog {

    public interface ImageSourceListener {
        void onDialogShown();

        void onCameraSelected(ImageSourceDialog dialog);

        void onGallerySelected(ImageSourceDialog dialog);

        void onPickerClosed();

        void dismiss();
    }

    private final AlertDialog dialog;

    public ImageSourceDialog(Activity activity, boolean small, final ImageSourceListener listener) {
        // Order matters: index 0 is the camera item, and any other index is the gallery.
        String[] items = {activity.getString(R.string.feedback_take_photo), activity.getString(R.string.feedback_choose_photo)};
        dialog = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Picking an item also dismisses the dialog, so this choice runs before
                        // onPickerClosed.
                        if (which == 0) {
                            listener.onCameraSelected(ImageSourceDialog.this);
                        } else {
                            listener.onGallerySelected(ImageSourceDialog.this);
                        }
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onDialogShown();
            }
        });
        // Every dismissal ends here, by pick, back or close(). The listener gets onPickerClosed,
        // then dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onPickerClosed();
                listener.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        // Does nothing when the dialog is not showing, so the dismiss callbacks do not run twice.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
