/*
 * Decides whether to show an app update dialog, using a stored JSON config and a stored prompt
 * state, both reached through AdUtils. checkForUpdate first advances a small counter so the prompt
 * is only considered at states 0 and 6. It then reads the config and shows the dialog when the
 * config names an update version newer than the one already accepted. The dialog's buttons write
 * the state back: update resets it to 0 and records the version, while cancel sets it to 1, so the
 * counter has to climb again.
 */
package app.update.prompt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdUtils;
import app.logging.AdLogger;
import app.market.PackageUtils;
import app.update.res.UpdateStrings;
import app.update.res.UpdateStyles;

import org.json.JSONObject;

public class UpdatePrompt {
    /**
     * forceRefresh only picks the dialog theme. Any exception while building or showing the dialog
     * is logged, not thrown.
     */
    private void showUpdateDialog(Context activity, String url, String title, String message,
                                  int updateVer, boolean forceRefresh) {
        try {
            int theme = forceRefresh ? UpdateStyles.forcedDialogTheme : UpdateStyles.defaultDialogTheme;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
            if (TextUtils.isEmpty(title)) {
                builder.setTitle(UpdateStrings.defaultMessage);
            } else {
                builder.setTitle(title);
            }
            builder.setMessage(message);

            builder.setPositiveButton(UpdateStrings.updateButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Recording updateVer first means the same version is not offered
                            // again, since checkForUpdate requires a strictly larger one.
                            AdUtils.setUpdateVersion(activity, updateVer);
                            PackageUtils.openMarket(activity, url);
                            AdUtils.setUpdateState(activity, 0);
                        }
                    });

            builder.setNegativeButton(
                    UpdateStrings.cancelButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: after cancel the state is 1. The next five checks raise it
                            // to 2, 3, 4, 5 and 6 and return, and the sixth check, at state 6, may
                            // show the dialog again.
                            AdUtils.setUpdateState(activity, 1);
                            dialog.dismiss();
                        }
                    });

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }

    public void checkForUpdate(final Context activity, final boolean forceRefresh) {
        int updateSt = AdUtils.getUpdateState(activity);
        if (updateSt != 0 && updateSt != 6) {
            // only states 0 and 6 may show the prompt; other states below 7 count up
            if (updateSt < 7) {
                AdUtils.setUpdateState(activity, updateSt + 1);
            }
            // This method never moves a state of 7 or more, so from such a state it always returns
            // here.
            return;
        }
        String json = AdUtils.getUpdateConfig(activity);
        if (json == null || json.equals("")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Below Android R the prompt is skipped when the package named in the config is
            // already installed; on R and later no such check is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (PackageUtils.isPackageInstalled(activity, object.getString("package"))) {
                    return;
                }
            }
            // Only types 1 and 3 lead to a dialog. A missing type or update_ver, or a missing
            // package below R, throws a JSONException, which is logged.
            int type = object.getInt("type");
            if ((type == 1) || (type == 3)) {
                int updateVer = object.getInt("update_ver");
                if (updateVer > AdUtils.getUpdateVersion(activity)) {
                    // A missing url_market, info or title gives an empty string; an empty title is
                    // replaced by the default message in the dialog.
                    String url = object.optString(
                            "url_market");
                    String message = object.optString("info");
                    String title = object.optString("title");
                    showUpdateDialog(activity, url, title, message, updateVer, forceRefresh);
                }
            }
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }

}
