package app.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * History list row of one week: date range, totals and the list of its workouts.
 */
public class WorkoutViewHolder extends RecyclerView.ViewHolder {
    public final TextView date;
    public final TextView duration;
    public final TextView calories;
    public final TextView workoutCount;
    public final LinearLayout workoutList;
    public final View divider;

    /**
     * Looks up every row view once, so binding a recycled row only sets content. Each id must
     * exist in the row layout, or its field stays null.
     */
    public WorkoutViewHolder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.tv_date_range);
        duration = itemView.findViewById(R.id.tv_duration);
        calories = itemView.findViewById(R.id.tv_calories);
        workoutCount = itemView.findViewById(R.id.tv_workout_count);
        workoutList = itemView.findViewById(R.id.ll_workout_list);
        divider = itemView.findViewById(R.id.view_divider);
    }
}
