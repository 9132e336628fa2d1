/*
 * Orders reminders by hour and then by minute, earliest first.
 */
package app.workout2;

import com.android.utils.reminder.ReminderItem;

import java.util.Comparator;

public class ReminderComparator implements Comparator<ReminderItem> {
    @Override
    public int compare(ReminderItem o1, ReminderItem o2) {
        if (o1.hour > o2.hour) {
            return 1;
        } else {
            // Never returns 0: reminders with identical hour and minute compare as -1.
            if (o1.hour != o2.hour || o1.minute <= o2.minute) {
                return -1;
            }
            return 1;
        }
    }
}
