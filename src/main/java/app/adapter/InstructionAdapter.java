/*
 * Shows a list of exercises, each row with a name, a repetition count or duration, and an animated
 * ActionPlayer preview. setData copies the action list and keeps two maps keyed by action id, one
 * for frames and one for Exercise details. A row is left unbound if either map is null or its
 * action has no Exercise entry. Every holder created, together with its player, is recorded in
 * public lists, so pauseAll, resumeAll and releaseAll act on all of them. Clicks report the
 * action, its position, the full list and the mode given at construction.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import exercise.Exercise;

import fat.burnning.plank.fitness.loseweight.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.workout2.AppUtils;

import app.promo.ViewUtils;

public class InstructionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ActionListVo> actions;
    private Map<Integer, ActionFrames> frames;
    private Map<Integer, Exercise> actionInfos;
    private ActionClickListener listener;
    /**
     * Grows by one player per created holder and is emptied only by releaseAll.
     */
    public ArrayList<ActionPlayer> players = new ArrayList<>();
    public ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
    private int selectedPosition = -1;
    private int mode = 0;
    private boolean useTimeFormat;
    /**
     * Held weakly, so the adapter does not keep the context alive. get() can return null once the
     * context is gone.
     */
    private WeakReference<Context> contextRef;

    public InstructionAdapter(Context context, int mode, ActionClickListener listener) {
        this.mode = mode;
        this.contextRef = new WeakReference<>(context);
        this.useTimeFormat = false;
        this.listener = listener;
    }

    /**
     * Clears every child of the view's parent, not only this view. Any exception, such as a parent
     * that is not a ViewGroup, is printed and ignored.
     */
    private void detachView(View view) {
        if (view != null && view.getParent() != null) {
            try {
                ((ViewGroup) view.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports no items until setData has been called, since actions starts null.
        return actions == null ? 0 : actions.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item whose position changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
        InstructionViewHolder instructionViewHolder = (InstructionViewHolder) holder;
        final ActionListVo action = actions.get(position1);
        if (action == null) return;
        if(actionInfos == null || frames ==null) return;
        final Exercise actionInfo = actionInfos.get(action.actionId);
        if(actionInfo == null) return;
        // The listener captures the position at bind time; it stays correct only while the row is
        // rebound after list changes.
        final int position = position1;
        instructionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionClick(action, position, actions, mode);
                }
            }
        });
        final String title = actionInfo.name;
        ViewUtils.setText( instructionViewHolder.title, title);

        // A unit of "s" makes action.time a duration shown through AppUtils.formatMinutesSeconds.
        // Otherwise it is a count, so time 12 shows "x12".
        boolean isCountWithTime = TextUtils.equals("s", actionInfos.get(action.actionId).unit);
        String counterStr = "x" + action.time;
        if (isCountWithTime || useTimeFormat) {
            counterStr = AppUtils.formatMinutesSeconds(action.time);
        }
        ViewUtils.setText( instructionViewHolder.count, counterStr);
        instructionViewHolder.itemView.setTag(position);

        // getLineCount reflects the title's last layout pass, so text set just above may not be
        // measured yet. Multi-line titles drop the 2dp top padding on the count.
        if (instructionViewHolder.title.getLineCount() > 1) {
            instructionViewHolder.count.setPadding(0, 0, 0, 0);
        } else {
            instructionViewHolder.count.setPadding(0, AppUtils.dpToPx(contextRef.get(), 2.0F), 0, 0);
        }
        ActionFrames actionFrames = frames.get(action.actionId);
        // With no frames for this action the player is left as it was, possibly still playing a
        // previously bound row's frames.
        if (actionFrames != null) {
            instructionViewHolder.player.setFrames(actionFrames);
            instructionViewHolder.player.start();
            instructionViewHolder.player.setPaused(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_plan_list_item, parent, false);
        InstructionViewHolder viewHolder = new InstructionViewHolder(view);
        // Registering every holder lets releaseAll later detach each item view.
        holders.add(viewHolder);
        return viewHolder;
    }

    public class InstructionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;
        ImageView image;
        ActionPlayer player;

        public InstructionViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.tv_action_name);
            this.count = view.findViewById(R.id.tv_action_num);
            this.image = view.findViewById(R.id.tv_action_image);
            this.player = new ActionPlayer(view.getContext(), image, "InstructionAdapter");
            // The inner class adds its player to the enclosing adapter's list, which is why the
            // holder cannot be static.
            players.add(player);
        }
    }


    public void pauseAll() {
        if (players != null) {
            for (ActionPlayer player : players) {
                if (player != null) {
                    player.setPaused(true);
                }
            }
        }
    }

    /**
     * Players are stopped before holders are detached. Both lists are cleared, so later pause or
     * resume calls reach only holders created afterwards.
     */
    public void releaseAll() {
        if (players != null) {
            for (ActionPlayer player : players) {
                if (player != null) {
                    player.stop();
                }
            }
            players.clear();
        }
        if (holders != null) {
            for (RecyclerView.ViewHolder viewHolder : holders) {
                detachView(viewHolder.itemView);
            }
            holders.clear();
        }
    }

    /**
     * Calls start and then unpauses every tracked player, including those bound to rows without
     * frames.
     */
    public void resumeAll() {
        if (players != null) {
            for (ActionPlayer player : players) {
                if (player != null) {
                    player.start();
                    player.setPaused(false);
                }
            }
        }
    }

    public void setData(List<ActionListVo> actions, Map<Integer, ActionFrames> frames, Map<Integer, Exercise> infos) {
        // The action list is copied, so later changes to the caller's list have no effect. Both
        // maps are kept by reference.
        this.actions = new ArrayList<>(actions);
        this.frames = frames;
        this.actionInfos = infos;
        notifyDataSetChanged();
    }

    public interface ActionClickListener {
        void onActionClick(ActionListVo action, int position, ArrayList<ActionListVo> workouts, int mode);
    }

}
