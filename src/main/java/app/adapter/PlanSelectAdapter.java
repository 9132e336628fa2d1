/*
 * Shows plans from LevelItem models in a RecyclerView, marks the plan whose id matches the
 * selected day, and reports taps to an OnPlanClickListener. The constructor copies the given
 * models into its own list, so adding to or removing from the caller's list later does not change
 * the rows. setSelectedDay only stores the value, so rows change only when they are bound again.
 * The row with id 6 reads the saved plans from TrainingPlanStore on every bind to show how many
 * there are.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.DayVo;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

import app.promo.TrainingPlanStore;
import model.LevelItem;

public class PlanSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LevelItem> plans = new ArrayList<>();
    /**
     * Compared with LevelItem.id, not with a position. The int default of 0 marks the item with id
     * 0 until setSelectedDay is called.
     */
    private int selectedDay;

    private OnPlanClickListener listener;

    private final Context context;
    public PlanSelectAdapter(Context context, OnPlanClickListener listener, ArrayList<LevelItem> models) {
        this.listener = listener;
        this.context = context;
        plans.addAll(models);
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView")final int position) {
        PlanViewHolder h = (PlanViewHolder) holder;
        final LevelItem item = plans.get(position);
        // All three overlay views turn on together for the matching item and off otherwise.
        // INVISIBLE keeps their space, so rows do not shift when the selection moves.
        if (selectedDay == item.id) {
            h.selectedIcon.setVisibility(View.VISIBLE);
            h.iconShadow.setVisibility(View.VISIBLE);
            h.completedIcon.setVisibility(View.VISIBLE);
        } else {
            h.selectedIcon.setVisibility(View.INVISIBLE);
            h.iconShadow.setVisibility(View.INVISIBLE);
            h.completedIcon.setVisibility(View.INVISIBLE);
        }
        h.icon.setImageResource(item.iconRes);
        h.title.setText(item.title);
        h.desc.setText(item.desc);

        // entry that shows how many plans the user has saved
        if (item.id == 6) {
            h.title.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            ArrayList<DayVo> myPlans = TrainingPlanStore.getDayVos(context);
            // planNum is shown only in this branch; other rows hide it, so a recycled holder
            // does not keep an old count.
            if (myPlans.size() == 0) {
                h.planNum.setVisibility(View.GONE);
            } else {
                h.planNum.setVisibility(View.VISIBLE);
                // One saved plan uses the x_plan string and two or more use count_plan. Each is
                // given the count as text, for example "3".
                if (myPlans.size() == 1) {
                    h.planNum.setText(context.getString(R.string.x_plan, String.valueOf(myPlans.size())));
                } else {
                    h.planNum.setText(context.getString(R.string.count_plan, String.valueOf(myPlans.size())));
                }
            }
        } else {
            // Restores the title background that the id 6 branch replaced with transparent,
            // because holders are reused across rows.
            h.title.setBackgroundResource(R.drawable.bg_select_plan_title);
            h.planNum.setVisibility(View.GONE);
        }

        // The listener is checked at click time, and the position is the one captured in this
        // bind.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlanClick(item, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_plan_b ,parent,false);
        PlanViewHolder holder = new PlanViewHolder(v);
        return holder;
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        ImageView icon;
        View iconShadow;
        ImageView completedIcon;
        TextView title;
        TextView desc;
        TextView planNum;

        public PlanViewHolder(View itemView) {
            super(itemView);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select_plan_selected);
            icon = (ImageView) itemView.findViewById(R.id.iv_select_plan_icon);
            iconShadow = itemView.findViewById(R.id.iv_select_plan_icon_shadow);
            completedIcon = (ImageView) itemView.findViewById(R.id.iv_select_plan_completed);
            title = (TextView) itemView.findViewById(R.id.tv_select_plan_title);
            desc = (TextView) itemView.findViewById(R.id.tv_select_plan_desc);
            planNum = (TextView) itemView.findViewById(R.id.tv_my_plan_num);
        }
    }

    /**
     * Receives the tapped LevelItem and the position it had when its row was bound.
     */
    public interface OnPlanClickListener{
        void onPlanClick(LevelItem item, int position);
    }
}
