/*
 * Lists ActionListVo entries as replacement-exercise rows in a ListView. Each row shows a name, a
 * duration or repetition label and an animated preview. getView looks up the exercise and its
 * frames through WorkoutLoader.instance by actionId. Each newly inflated row gets its own
 * ActionPlayer, which is added to the public players list. pauseAll, stopAll and releaseAll walk
 * that shared list, so a host screen can pause, start or stop every preview at once. The adapter
 * adds to the list only in getView and empties it only in releaseAll.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.widget.ActionPlayer;

import exercise.Exercise;

import app.promo.DensityUtils;
import app.workout2.AppUtils;
import app.workout3.WorkoutLoader;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

public class ReplaceExerciseAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ActionListVo> exercises;
    private int thumbWidth;
    private int thumbHeight;
    private boolean showRepCount = false;
    public ReplaceExerciseAdapter(Context context, List<ActionListVo> exercises, boolean showRepCount) {
        this.context = context;
        this.exercises = exercises;
        this.showRepCount = showRepCount;
    }

    @Override
    public ActionListVo getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one player per inflated row view, so it grows with the number of row views the
     * ListView creates, not with the number of items.
     */
    public ArrayList<ActionPlayer> players = new ArrayList<>();

    /**
     * Only sets the paused flag. Frames stay attached, and the players stay in the list for a
     * later stopAll.
     */
    public void pauseAll() {
        if (players != null) {
            for (ActionPlayer player: players) {
                if (player != null) {
                    player.setPaused(true);
                }
            }
        }
    }

    /**
     * 释放所有播放实例
     */
    public void releaseAll() {
        // Calls stop() on every player, then empties the list so later pause or stop calls touch
        // nothing already released.
        if (players != null) {
            for (ActionPlayer player: players) {
                if (player != null) {
                    player.stop();
                }
            }
            players.clear();
        }
    }

    /**
     * Calls start() then setPaused(false) on each player, the same pair getView runs after loading
     * frames.
     */
    public void stopAll() {
        if (players != null) {
            for (ActionPlayer player: players) {
                if (player != null) {
                    player.start();
                    player.setPaused(false);
                }
            }
        }
    }

    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ReplaceExerciseHolder holder;
        ActionListVo vo = exercises.get(position);
        // For a new row view, inflate the layout, cache its views in a holder kept as the view
        // tag, and register a new player for its image.
        if (mView == null) {
            thumbWidth = DensityUtils.dpToPx(context, 30.0F);
            thumbHeight = DensityUtils.dpToPx(context, 30.0F);

            holder = new ReplaceExerciseHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_replace_exercise, null);
            holder.groupTitle = (TextView) mView.findViewById(R.id.tv_group_title);
            holder.title = (TextView) mView.findViewById(R.id.title);
            holder.checkLayout = (LinearLayout) mView.findViewById(R.id.ly_check);
            holder.time = (TextView) mView.findViewById(R.id.time);
            holder.exerciseImage = (ImageView) mView.findViewById(R.id.iv_exercise);
            holder.titleLayout = (LinearLayout) mView.findViewById(R.id.title_layout);
            holder.icon = (ImageView) mView.findViewById(R.id.iv_icon);
            holder.workoutName = (TextView) mView.findViewById(R.id.tv_workout_name);
            holder.header = mView.findViewById(R.id.ly_header);

            holder.player = new ActionPlayer(context, holder.exerciseImage, "replaceadapter");
            players.add(holder.player);

            mView.setTag(holder);
        } else {
            holder = (ReplaceExerciseHolder) mView.getTag();
        }
        // The position tag is set before the null checks, so even a row that returns early carries
        // its current position.
        holder.checkLayout.setTag(position);
        // A null entry, or an actionId the loader does not know, returns early, leaving whatever
        // text and frames a recycled view last showed.
        if (vo == null) {
            return mView;
        }

        holder.icon.setImageResource(R.drawable.ic_replace_check);

        // Every row that gets this far shows the title area and hides the header.
        holder.titleLayout.setVisibility(View.VISIBLE);
        holder.header.setVisibility(View.GONE);

        WorkoutLoader loader = WorkoutLoader.instance;
        Exercise exerciseVo = loader.getExerciseVo(vo.actionId);
        if (exerciseVo == null) {
            return mView;
        }

        holder.checkLayout.setVisibility(View.VISIBLE);

        AppUtils.setTextOrEmpty(holder.title, exerciseVo.name);
        String time = "";
        // Timed exercises (unit "s"), or any exercise when showRepCount is true, show vo.time
        // through formatMinutesSeconds. Others show a count, so a time of 12 gives "x 12".
        if(TextUtils.equals(exerciseVo.unit, "s") || showRepCount) {
            time = AppUtils.formatMinutesSeconds(vo.time);
        } else {
            time = "x " + vo.time;
        }
        AppUtils.setTextOrEmpty(holder.time, time);
        // When frames exist, the row's player is given them and started unpaused. If frames are
        // null, the player keeps whatever frames it had from an earlier bind.
        ActionFrames frames = loader.getActionFrames(vo.actionId);
        if (frames != null) {
            holder.player.setFrames(frames);
            holder.player.start();
            holder.player.setPaused(false);
        }
        return mView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Kept in the row view's tag. Its player stays bound to exerciseImage for as long as the row
     * view exists.
     */
    class ReplaceExerciseHolder {
        TextView groupTitle;
        TextView title;
        LinearLayout checkLayout;
        TextView time;
        ImageView exerciseImage;
        LinearLayout titleLayout;
        ImageView icon;
        TextView workoutName;
        View header;
        ActionPlayer player;
    }

    @Override
    public void onClick(View v) {
    }

}
