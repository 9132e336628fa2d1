/*
 * Lists plan days as cards showing the day name, a duration text, an exercise count and a
 * background taken from TrainingPlanStore. Card and menu taps go to the DayClickListener with the
 * day and its position. days stays null until setDays runs, and getItemCount dereferences it, so
 * setDays must be called before the RecyclerView asks for a count. Each setDays copies the new
 * list and refreshes every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.DayVo;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;

import app.promo.TrainingPlanStore;

public class PlanDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private ArrayList<DayVo> days;
    private final DayClickListener listener;

    public PlanDayAdapter(Context context, DayClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDays(ArrayList<DayVo> daysNew) {
        // Copying keeps later changes to the caller's list from reaching the adapter without a
        // refresh.
        this.days = new ArrayList<>(daysNew);
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position1) {
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        final DayVo day = days.get(position1);
        if (day == null) return;
        final int position = position1;
        // Click listeners are attached before the context check, so taps still work on a row left
        // unfilled by a null context.
        dayViewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDayClick(day, position);
                }
            }
        });
        dayViewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands the listener the menu icon view, not the tapped container.
                    listener.onMenuClick(dayViewHolder.menuIcon, day, position);
                }
            }
        });
        if (context == null) return;
        dayViewHolder.actionName.setText(day.name);
        final String timeStr = TrainingPlanStore.getPlanDurationText(context, day.content);
        // Counts above 1 use the plural string, and 0 or 1 use the singular.
        final String numStr = (day.exerciseNum > 1 ? (day.exerciseNum + " " + context.getString(R.string.workouts)) : (day.exerciseNum + " " + context.getString(R.string.workout)));
        // Duration and count are joined with a middle dot, e.g. "<duration> · 5 workouts".
        dayViewHolder.actionNum.setText(timeStr + " \u00b7 " + numStr);
        long resId = TrainingPlanStore.getEntryTime(context, day.name);
        // The long returned by getEntryTime is narrowed to int and used as a background resource
        // id.
        dayViewHolder.leftBg.setBackgroundResource((int) resId);
        // The spacer view shows only under the last card.
        dayViewHolder.space.setVisibility(position1 == days.size() - 1 ? View.VISIBLE : View.GONE);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_my_plan_list_item, parent, false);
        return new DayViewHolder(view);
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView actionName;
        TextView actionNum;
        View leftBg;
        CardView content;
        LinearLayout menu;
        ImageView menuIcon;
        View space;

        public DayViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.cv_content);
            leftBg = itemView.findViewById(R.id.view_left_bg);
            actionName = itemView.findViewById(R.id.tv_action_name);
            actionNum = itemView.findViewById(R.id.tv_action_num);
            menu = itemView.findViewById(R.id.ll_menu);
            menuIcon = itemView.findViewById(R.id.iv_menu);
            space = itemView.findViewById(R.id.view_space);
        }
    }

    public interface DayClickListener {
        void onMenuClick(View view, DayVo day, int position);

        void onDayClick(DayVo day, int position);
    }
}
