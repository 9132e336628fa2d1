/*
 * Fills each row of a difficulty list from an ExerciseParams item. The row's position picks a
 * localized level label, and the item supplies the workout-count text, the total-time text and a
 * cover image, all set in the bindItem override.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.List;

import adapter.BaseListAdapter;
import adapter.ListViewHolder;
import exercise.ExerciseParams;

public class DifficultyAdapter extends BaseListAdapter<ExerciseParams> {

    private Context context;
    public DifficultyAdapter(Context context, List<ExerciseParams> mList, int itemLayout) {
        super(context, mList, itemLayout);
        this.context = context;
    }

    /**
     * Maps 0, 1 and 2 to the beginner, intermediate and advanced strings. Any other value, such as
     * 3 or -1, falls back to beginner.
     */
    private String getDifficultyName (Context context, int level) {
        String levelName = "";
        switch (level) {
            case 0:
                levelName = context.getString(R.string.beginner);
                break;
            case 1:
                levelName = context.getString(R.string.intermediate);
                break;
            case 2:
                levelName = context.getString(R.string.advanced);
                break;
            default:
                levelName = context.getString(R.string.beginner);
        }
        return levelName;
    }

    @Override
    public void bindItem(ListViewHolder holder, ExerciseParams item, int posion) {

        // A null item leaves the row's views as they were last bound.
        if (item == null) {
            return;
        }
        TextView title = (TextView) holder.getView(R.id.tv_title);
        // The label comes from the row position, not from the item, so row 1 reads intermediate
        // whatever the item holds.
        title.setText(getDifficultyName(context, posion));
        TextView tvTotalWorkouts = (TextView) holder.getView(R.id.text_total_workouts);
        ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
        tvTotalWorkouts.setVisibility(View.VISIBLE);
        tvTotalWorkouts.setText(item.getTotalWorkoutsText(context));
        TextView tvTotalTime = (TextView) holder.getView(R.id.text_total_times);
        tvTotalTime.setText(item.getTotalTimesText(context));

        // A failure to set the cover is printed and swallowed, so the texts already set on the row
        // stay shown.
        try {
            ivCover.setImageResource(item.coverRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
