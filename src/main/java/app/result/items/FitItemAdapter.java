/*
 * Builds the row with the fit sync switch. On bind, the switch is set from the saved fit option
 * when the config manager's fit state is 0. A tap anywhere on the row asks
 * ExerciseResultNewActivity to toggle sharing to the opposite of the switch's current state.
 */
package app.result.items;

import app.data.Workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;

import services.ConfigManager;

import app.googlefit.FitPrefs;

public class FitItemAdapter extends ResultItemAdapter {

    private Context context;

    public FitItemAdapter(Workout host) {
        super(3, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Stored for bind and for the click, which casts it to the activity.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_fit, parent, false);
        FitViewHolder holder = new FitViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (holder instanceof FitViewHolder) {
            FitViewHolder target = (FitViewHolder) holder;
            // For any fit state other than 0, the switch is left as the layout or a previous bind
            // left it.
            int fitState = ConfigManager.getInstance().getFitState(context);
            if (fitState == 0) {
                if (!FitPrefs.isOptionEnabled(context)) {
                    target.fitSwitch.setChecked(false);
                } else {
                    target.fitSwitch.setChecked(true);
                }
            }
            // This listener only forwards the inverted state; it does not flip the switch itself.
            target.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hosts other than ExerciseResultNewActivity ignore the tap.
                    if (context instanceof ExerciseResultNewActivity) {
                        if (target != null && target.fitSwitch != null) {
                            ((ExerciseResultNewActivity) context).toggleShare(!target.fitSwitch.isChecked());
                        }

                    }
                }
            });
        }
    }

    class FitViewHolder extends RecyclerView.ViewHolder {
        public SwitchCompat fitSwitch;

        public FitViewHolder(View view) {
            super(view);
            fitSwitch = view.findViewById(R.id.switch_fit);
        }
    }
}
