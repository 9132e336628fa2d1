package app.share;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Collections;
import java.util.Locale;

import app.reminder2.ReminderHelper;

/**
 * The result page's "add reminder" dialog (shown when no reminder is set): the user picks a time,
 * which becomes the daily reminder; the listener hears when the dialog closes.
 */
public class ShareDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    public void show(final Activity activity, final OnDismissListener listener) {
        // The picker opens at 20:00 and uses 12- or 24-hour style to match the device setting.
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picked time is stored as one 24-hour "HH:mm" entry, so 7:05 PM becomes
                // "19:05".
                ReminderHelper.setReminderTimes(activity,
                        Collections.singletonList(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute)));
            }
        }, 20, 0, android.text.format.DateFormat.is24HourFormat(activity));
        // Fires on every close, whether a time was set or the dialog was cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }
}
