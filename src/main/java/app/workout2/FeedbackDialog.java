/*
 * Shows a dialog where the user types feedback and then sends or cancels it, logging the show and
 * each button press. Sending passes the text to FeedbackUtil and sets the stored rate count so
 * that RatePromptUtil stops offering the rating dialog.
 */
package app.workout2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylalor.thirtydaylib.utils.SharePreferenceUtil;

import fat.burnning.plank.fitness.loseweight.R;
import com.cylalor.thirtydaylib.views.ThemedAlertDialog;
import analytics.EventLogger;
import app.promo.FeedbackUtil;

public class FeedbackDialog {

    /**
     * 显示反馈对话框
     */
    public static void showFeedbackDialog(final Context context) {
        try {
            EventLogger.logEvent(context, "AppRate", "Show", "");

            // The dialog is created before the listeners so both buttons can dismiss it; the
            // inflated view is attached only later by setView.
            final androidx.appcompat.app.AlertDialog dialog = new ThemedAlertDialog.Builder(context).create();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
            final EditText input = ((EditText) view.findViewById(R.id.edit_text));
            TextView rate3Send = (TextView) view.findViewById(R.id.rate_3_send);
            TextView rate3Cancle = (TextView) view.findViewById(R.id.rate_3_cancle);
            // Button labels are upper-cased with the default locale.
            rate3Send.setText(context.getString(R.string.send_review).toUpperCase());
            rate3Cancle.setText(context.getString(R.string.cancel).toUpperCase());
            rate3Send.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FeedbackUtil.sendFeedback(context, input.getText().toString());
                    // Count 10 is past 4 and 9, where showRatingIfNeeded shows the dialog, and is
                    // not below 10, where showRatingPrompt acts.
                    new SharePreferenceUtil(context).setRateCount(10);
                    dialog.dismiss();
                    EventLogger.logEvent(context, "反馈对话框", "FeedBack-send", "");
                }
            });
            rate3Cancle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    EventLogger.logEvent(context, "反馈对话框", "FeedBack-cancle", "");
                }
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
