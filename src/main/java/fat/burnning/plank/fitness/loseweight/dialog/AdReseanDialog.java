/*
 * Bottom-sheet style info dialog. The first call to show inflates dialog_ad_resean into an inner
 * AlertDialog built with the transparent style. Three tap targets each log their own event under
 * tag and dismiss: the empty space around the content, the close icon, and the got button. Later
 * calls reuse that dialog, and each call widens its window to the full screen width.
 */
package fat.burnning.plank.fitness.loseweight.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

import analytics.EventLogger;

import app.workout2.DialogStyles;

import app.promo.DensityUtils;

public class AdReseanDialog extends BaseTransparentAlertDialog {


    private AlertDialog dialog;
    private final Context context;
    /**
     * Event category shared by all three click events logged below.
     */
    private final String tag = "AdReseanDialog";

    public AdReseanDialog(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("NewApi")
    private void createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_resean, null);
        view.findViewById(R.id.v_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(context, tag, "click-cancle-outside");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(context, tag, "click-close");
                dialog.dismiss();
            }
        });
        RelativeLayout rlGot = view.findViewById(R.id.rl_got);
        rlGot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(context, tag, "click-got");
                dialog.dismiss();
            }
        });
        // The inner dialog is what appears on screen, not this instance, and it uses the same
        // transparent style through the nested Builder.
        dialog = new Builder(context).create();
        dialog.setView(view);
        // DialogStyles is applied only to the ll_content container, not to the surrounding space
        // view.
        DialogStyles.apply(context, view.findViewById(R.id.ll_content));
    }


    @Override
    public void show() {
        try {
            // The dialog is built only once, so repeated show calls keep the same view, listeners
            // and styling.
            if (dialog == null) {
                createDialog();
            }
            dialog.show();
            // This runs after show(), so the screen width goes to the window that is already
            // showing.
            Window win = dialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = DensityUtils.getScreenWidth(context);
            win.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
