/*
 * Builds the reminder row of the result list. Each bind writes the reminder times text from
 * ReminderHelper into the row and wires the edit icon to open the reminder settings screen.
 */
package app.result.items;

import app.data.Workout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.SettingReminder;

import app.reminder2.ReminderHelper;

public class ReminderItemAdapter extends ResultItemAdapter {

    private Context context;

    public ReminderItemAdapter(Workout host) {
        // View type 0, the same value ShareItemAdapter passes.
        super(0, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_reminder, parent, false);
        ReminderViewHolder holder = new ReminderViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (holder instanceof ReminderViewHolder) {
            ReminderViewHolder target = (ReminderViewHolder) holder;
            // Read again on every bind rather than cached in the adapter.
            String reminder = ReminderHelper.getSelectedTimesText(context);
            target.reminderText.setText(reminder);

            target.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReminderSettings();
                }
            });
        }
    }

    /**
     * Starts the settings screen with a fixed id extra and from_notification set to false. The
     * result activity is not finished, so going back returns to it.
     */
    private void openReminderSettings() {
        // Uses the context stored by createViewHolder; the listener exists only after a bind,
        // which requires that context to be non-null.
        Intent settingsIntent = new Intent(context, SettingReminder.class);
        settingsIntent.putExtra("id", 0x0801);
        settingsIntent.putExtra("from_notification", false);
        context.startActivity(settingsIntent);
    }

    class ReminderViewHolder extends RecyclerView.ViewHolder {
        public TextView reminderText;
        public View editButton;

        /**
         * The edit target is the icon only; taps elsewhere on the row do nothing.
         */
        public ReminderViewHolder(View view) {
            super(view);
            reminderText = view.findViewById(R.id.tv_value);
            editButton = view.findViewById(R.id.iv_edit_reminder);
        }
    }

}
