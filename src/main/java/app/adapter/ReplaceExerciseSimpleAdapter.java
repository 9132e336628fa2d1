/*
 * Lists ActionListVo entries as replacement-exercise rows in a ListView, each with a name, a
 * duration or repetition label, an animated preview and a check icon for the selected position.
 * WorkoutLoader.instance supplies the exercise and its frames by actionId. Each new row view adds
 * its own ActionPlayer to the public players list. pauseAll, stopAll and releaseAll act on every
 * player in that list. A value passed to setSelectedPosition shows only on rows bound afterwards,
 * such as after notifyDataSetChanged.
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

import app.workout2.AppUtils;
import app.workout3.WorkoutLoader;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

public class ReplaceExerciseSimpleAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ActionListVo> exercises;
    private boolean showRepCount = false;
    public ReplaceExerciseSimpleAdapter(Context context, List<ActionListVo> exercises, boolean showRepCount) {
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

    public ArrayList<ActionPlayer> players = new ArrayList<>();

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
        // Stops each player, then clears the list, so later pause or start calls reach none of the
        // stopped players.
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
     * Calls start() and then setPaused(false) on each player, the same pair getView runs after
     * giving a row its frames.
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

    /**
     * -1 matches no row, so every row shows the plain check icon until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ReplaceExerciseSimpleHolder holder;
        ActionListVo vo = exercises.get(position);
        // For a new row view, inflate the layout, cache its views in a holder kept as the view
        // tag, and register a new player for its image.
        if (mView == null) {
            holder = new ReplaceExerciseSimpleHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_replace_exercise_b, null);
            holder.title = (TextView) mView.findViewById(R.id.title);
            holder.checkLayout = (LinearLayout) mView.findViewById(R.id.ly_check);
            holder.time = (TextView) mView.findViewById(R.id.time);
            holder.exerciseImage = (ImageView) mView.findViewById(R.id.iv_exercise);
            holder.icon = (ImageView) mView.findViewById(R.id.iv_icon);

            holder.player = new ActionPlayer(context, holder.exerciseImage, "replaceadapter");
            players.add(holder.player);

            mView.setTag(holder);
        } else {
            holder = (ReplaceExerciseSimpleHolder) mView.getTag();
        }
        // Set before the null checks, so even a row that returns early carries its current
        // position.
        holder.checkLayout.setTag(position);
        if (vo == null) {
            return mView;
        }

        // The selected position gets the filled check icon. Every other row is reset to the plain
        // icon, so a recycled view does not keep an old selection.
        if (selectedPosition == position) {
            holder.icon.setImageResource(R.drawable.ic_replace_check_b_select);
        } else {
            holder.icon.setImageResource(R.drawable.ic_replace_check_b);
        }

        WorkoutLoader loader = WorkoutLoader.instance;
        Exercise exerciseVo = loader.getExerciseVo(vo.actionId);
        // An actionId the loader does not know returns early, leaving the texts and frames a
        // recycled view last showed.
        if (exerciseVo == null) {
            return mView;
        }

        holder.checkLayout.setVisibility(View.VISIBLE);

        AppUtils.setTextOrEmpty(holder.title, exerciseVo.name);
        String time = "";
        // Timed exercises (unit "s"), or any exercise when showRepCount is true, get a
        // minutes-and-seconds label. Others get a count, so 15 gives "x 15".
        if(TextUtils.equals(exerciseVo.unit, "s") || showRepCount) {
            time = AppUtils.formatMinutesSeconds(vo.time);
        } else {
            time = "x " + vo.time;
        }
        AppUtils.setTextOrEmpty(holder.time, time);
        // Null frames leave the player with whatever frames it had from an earlier bind.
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

    class ReplaceExerciseSimpleHolder {
        TextView title;
        LinearLayout checkLayout;
        TextView time;
        ImageView exerciseImage;
        ImageView icon;
        ActionPlayer player;
    }

    @Override
    public void onClick(View v) {
    }

}
