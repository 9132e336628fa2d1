/*
 * Binds each ReminderItem to one R.layout.reminder_item row. The row shows the time as HH:MM, sets
 * the checked state and lists the repeat weekdays joined by commas. It also registers child click
 * listeners for the checkbox, time, repeat area and delete button, so the adapter's item-child
 * click callback can react to them.
 */
package com.zaldadex.workout.framework.feature.reminder;

import com.android.utils.reminder.ReminderItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.List;

public final class ReminderAdapter extends BaseQuickAdapter<ReminderItem, BaseViewHolder> {
    private List<? extends ReminderItem> reminders;

    public ReminderAdapter(List<? extends ReminderItem> reminderList) {
        // The unchecked cast lets the wildcard list serve as BaseQuickAdapter's data, and the same
        // list instance is kept in reminders.
        super(R.layout.reminder_item, (List<ReminderItem>)reminderList);
        this.reminders = reminderList;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReminderItem item) {
        if (item == null)
            return;

        baseViewHolder.setText(R.id.select_time, formatTime(item));
        baseViewHolder.setChecked(R.id.isSelected, item.isSelected);

        String str2 = "";
        int index = 0;
        // Position i in item.repeat matches entry i of R.array.week_simple. For example, days 0
        // and 2 set give "name0, name2, " before trimming.
        for (boolean day : item.repeat) {
            if (day)
                str2 = str2 + mContext.getResources().getStringArray(R.array.week_simple)[index] + ", ";
            index++;
        }

        // Removes the trailing ", "; if no day is set, the day text stays empty.
        if (str2.length() > 0) {
            str2 = str2.substring(0, str2.length() - 2);
        }
        baseViewHolder.setText(R.id.select_day, str2);
        baseViewHolder
                .addOnClickListener(R.id.isSelected)
                .addOnClickListener(R.id.select_time)
                .addOnClickListener(R.id.repeat_layout)
                .addOnClickListener(R.id.btn_delete);
    }

    /**
     * Zero-pads hour and minute to two digits: hour 7, minute 5 gives "07:05", and hour 14, minute
     * 30 gives "14:30".
     */
    public final String formatTime(ReminderItem reminderItem) {
        StringBuilder sb;
        String str;
        if (reminderItem.hour > 9) {
            sb = new StringBuilder();
        } else {
            sb = new StringBuilder();
            sb.append('0');
        }

        sb.append(reminderItem.hour);
        sb.append(':');
        str = sb.toString();
        int miniute = reminderItem.minute;
        StringBuilder sb2;
        if (miniute > 9) {
            sb2 = new StringBuilder();
        } else {
            sb2 = new StringBuilder();
            sb2.append('0');
        }

        sb2.append(miniute);
        return str + sb2.toString();
    }
}
