package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.DayVo;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.WorkoutProgress2;
import app.promo.PrefsStore;
import app.promo.ViewUtils;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * The horizontal strip of a level's days on the style B home page. Each cell shows the day
 * number, a check when the day is finished and a rest mark on rest days; the selected day is
 * highlighted. The entry named "31" after the last day is the "more plans" cell.
 */
public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

    /**
     * getNextDayPosition always scans this many days, whatever the list size.
     */
    private static final int DAY_COUNT = 30;

    private final Context context;
    private final DayListener listener;
    private ArrayList<DayVo> days = new ArrayList<>();
    private HashMap<String, WorkoutProgress2> progressMap = new HashMap<>();
    private int selectedPosition = 0;

    public DayAdapter(Context context, DayListener listener) {
        this.context = context;
        this.listener = listener;
        loadProgress();
    }

    public void setData(ArrayList<DayVo> days) {
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.days = days == null ? new ArrayList<DayVo>() : new ArrayList<>(days);
        loadProgress();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Progress in percent of the day at index in the current level; 0 when nothing is stored. */
    public int getProgress(int index) {
        // Key is "<plan index>-<day index>", so plan 2, day 5 reads "2-5".
        WorkoutProgress2 progress = progressMap.get(PrefsStore.getTrainingPlanIndex(context) + "-" + index);
        return progress == null ? 0 : progress.progress;
    }

    /**
     * The day after the last finished one (0 when none is finished), or -1 when the last day of
     * the level is finished.
     */
    public int getNextDayPosition() {
        // Reloaded, so progress saved since the last bind counts.
        loadProgress();
        int lastFinished = -1;
        // Takes the highest finished day even if earlier ones are not finished: days 0 and 4
        // finished give 5.
        for (int i = 0; i < DAY_COUNT; i++) {
            if (getProgress(i) >= 100) {
                lastFinished = i;
            }
        }
        int next = lastFinished + 1;
        // Day 29 finished gives 30, which is past the last day, so -1.
        return next < DAY_COUNT ? next : -1;
    }

    private void loadProgress() {
        HashMap<String, WorkoutProgress2> map = ViewUtils.getWorkoutProgressMap(context);
        // A null map is kept as an empty one.
        progressMap = map == null ? new HashMap<String, WorkoutProgress2>() : map;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_day_b, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        final DayVo day = days.get(position);
        final int pos = position;
        // The "31" cell is never finished and shows no state image.
        final boolean more = "31".equals(day.name);
        final boolean finished = !more && getProgress(pos) >= 100;
        // Selection applies only on bind; setSelectedPosition alone does not redraw.
        holder.itemView.setSelected(pos == selectedPosition);
        if (more) {
            holder.dayText.setText(R.string.see_more);
            holder.stateImage.setVisibility(View.GONE);
        } else {
            // Shows position + 1, not day.name.
            holder.dayText.setText(String.valueOf(pos + 1));
            if (finished) {
                holder.stateImage.setImageResource(R.drawable.ic_day_finished);
                holder.stateImage.setVisibility(View.VISIBLE);
            } else if (day.exerciseNum == 0) {
                holder.stateImage.setImageResource(R.drawable.ic_day_rest);
                holder.stateImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the image's space so cells stay aligned.
                holder.stateImage.setVisibility(View.INVISIBLE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // finished is the value captured at bind time.
                    listener.onDayClick(day, pos, finished);
                }
            }
        });
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView dayText;
        final ImageView stateImage;

        DayViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day_index);
            stateImage = itemView.findViewById(R.id.iv_day_state);
        }
    }

    public interface DayListener {
        void onDayClick(DayVo day, int pos, boolean finished);
    }
}
