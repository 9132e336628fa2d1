/*
 * Builds the row that leads to the workout history. Binding makes the whole row clickable. A click
 * clears the debug flag in UserSettings, starts the history screen and finishes the current
 * activity.
 */
package app.result.items;

import app.data.Workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWHistoryActivity;

import app.workout3.UserSettings;

public class HistoryItemAdapter extends ResultItemAdapter {
    private Context context;

    public HistoryItemAdapter(Workout host) {
        // View type 4, also used by NextPlanItemAdapter.
        super(4, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_next, parent, false);
        NextViewHolder holder = new NextViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }

        // No click listener is attached when either the context or the host is missing.
        if (host == null) {
            return;
        }

        if (holder instanceof NextViewHolder) {
            NextViewHolder target = (NextViewHolder) holder;
            target.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory();
                }
            });
        }
    }

    /**
     * Subclasses may override this. With a non-Activity context it only clears the debug flag and
     * opens nothing.
     */
    protected void openHistory() {
        // The flag ends false either way; the check only skips a redundant write.
        if (UserSettings.getInstance().debugMode) {
            UserSettings.getInstance().debugMode = false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            context.startActivity(new Intent(context, LWHistoryActivity.class));
            // Finishing after the start drops the result screen, so going back from history does
            // not return to it.
            activity.finish();
        }
    }

    class NextViewHolder extends RecyclerView.ViewHolder {
        public View nextView;

        public NextViewHolder(View view) {
            super(view);
            nextView = view.findViewById(R.id.tv_next);
        }
    }
}
