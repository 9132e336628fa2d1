/*
 * Base for dialogs that share the alert_transparent_dialog style, applied both when one is
 * constructed directly and when it is built through the nested Builder.
 */
package fat.burnning.plank.fitness.loseweight.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

public class BaseTransparentAlertDialog extends AlertDialog {

    public BaseTransparentAlertDialog(Context context) {
        super(context,  R.style.alert_transparent_dialog);

    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context, R.style.alert_transparent_dialog);
        }
    }
}
