/*
 * Runs the same naming flow as an AlertDialog with an EditText built in code, instead of as a
 * fragment. showRenameDialog logs the click and fills the field with the current name, or hints a
 * numbered default from the PrefsStore counter. It shows the dialog and then replaces the OK
 * button's click handler, so a name that fails validation keeps the dialog open. An accepted name
 * goes through hint fallback, a duplicate check with a toast, and a counter advance when the
 * default was kept, then dismissal and the callback.
 */
package app.training.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import fat.burnning.plank.fitness.loseweight.R;

import app.promo.TrainingPlanStore;
import app.promo.PrefsStore;
import app.promo.ViewUtils;

import analytics.EventLogger;
import analytics.EventTracker;

public class RenamePlanHelper {
    public interface RenameListener {
        void onRenamed(String newName);
    }

    public static void showRenameDialog(final Context context, String name, final RenameListener listener) {
        if (context == null) return;
        String defaultName = "";
        int suggestedIndex = -1;

        EventLogger.logEvent(context, "mytraining", "click_rename");
        final EditText input = new EditText(context);
        if (TextUtils.isEmpty(name)) {
            suggestedIndex = PrefsStore.getInt2(context, "mytraining_rename_code", 1);
            defaultName = context.getString(R.string.plan_1).replace("1", "" + suggestedIndex);
            input.setHint(defaultName);
            input.setHintTextColor(ContextCompat.getColor(context, R.color.gray_9a));
        } else {
            input.setTextColor(ContextCompat.getColor(context, R.color.gray_9a));
            input.setText(name);
            Editable etext = input.getText();
            if (etext != null) {
                Selection.setSelection(etext, etext.length());
            }
        }

        // Final copies let the click listener below read the values chosen above.
        final String initialDefault = defaultName;
        final int initialIndex = suggestedIndex;
        final int marginPx = ViewUtils.dpToPx(context, 20.0f);
        // Posted so it runs once the dialog has put the EditText into its container; only a
        // FrameLayout parent gets the 20 dp margins on all sides.
        input.post(new Runnable() {
            @Override
            public void run() {
                if (input != null) {
                    ViewParent vp = input.getParent();
                    if (vp != null && vp instanceof FrameLayout) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) input.getLayoutParams();
                        lp.setMargins(marginPx, marginPx, marginPx, marginPx);
                        input.setLayoutParams(lp);
                    }
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.mytrain_alert_dialog_theme);
        builder.setTitle(context.getResources().getString(R.string.enter_name)).setView(input);
        // OK gets a null listener here and is rewired after show, because the AlertDialog's own
        // button handling would dismiss the dialog before validation could refuse the name.
        final AlertDialog dialog = builder.setPositiveButton(R.string.OK, null).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

        // getButton returns the button only after the dialog has been shown, so this has to follow
        // show().
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the OK button does nothing and the dialog stays open; then only
                // cancel or back closes it.
                if (input == null || listener == null || context == null || dialog == null) {
                    return;
                }
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    // An empty entry falls back to the hint, so accepting an unnamed plan
                    // unchanged keeps the suggested default.
                    CharSequence hint = input.getHint();
                    if (hint != null) {
                        String hintStr = hint.toString();
                        if (!TextUtils.isEmpty(hintStr)) {
                            newName = hintStr.trim();
                        }
                    }
                }
                if (TextUtils.isEmpty(newName)) {
                    return;
                }
                if (TrainingPlanStore.hasUnfinished(context, newName)) {
                    Toast.makeText(context, context.getString(R.string.plan_name_already_exists), Toast.LENGTH_LONG).show();
                    return;
                }
                // advance the default-name counter only when the suggested name was kept
                if (TextUtils.equals(newName, initialDefault) && initialIndex > 0) {
                    // Example: the hint from counter 5 is kept, so 6 is stored; a typed name
                    // leaves 5 for the next unnamed plan.
                    PrefsStore.saveInt(context, "mytraining_rename_code", initialIndex + 1);
                }
                dialog.dismiss();
                EventTracker.trackEvent(context, "mytraining", "styleA_rename_ok");
                listener.onRenamed(newName);
            }
        });
    }
}
