/*
 * Builds the result summary card from a ResultData passed in at construction. Bind fills the
 * titles, stats and background from that data. The holder constructor looks up the views and
 * applies fonts from FontManager once, when the row is created.
 */
package app.result.items;

import app.data.Workout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;

import app.promo.FontManager;

public class ShareItemAdapter extends ResultItemAdapter {

    private Context context;
    /**
     * Fixed for the adapter's lifetime; a null value leaves the card unbound.
     */
    private ExerciseResultNewActivity.ResultData shareData;

    public ShareItemAdapter(Workout host, ExerciseResultNewActivity.ResultData shareData) {
        // View type 0, the same value ReminderItemAdapter passes.
        super(0, host);
        this.shareData = shareData;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_share, parent, false);
        ShareViewHolder holder = new ShareViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (shareData == null) {
            return;
        }
        if (holder instanceof ShareViewHolder) {
            ShareViewHolder target = (ShareViewHolder) holder;
            // With no subtitle, the title goes on a single line in completeDisText. Otherwise the
            // subtitle fills completeDayText and the title fills completeText.
            if (TextUtils.isEmpty(shareData.subtitle)) {
                target.completeText.setVisibility(View.GONE);
                target.completeDayText.setVisibility(View.GONE);
                target.completeDisText.setVisibility(View.VISIBLE);
                target.completeDisText.setText(shareData.title);
            } else {
                target.completeDayText.setVisibility(View.VISIBLE);
                target.completeText.setVisibility(View.VISIBLE);
                target.completeDisText.setVisibility(View.GONE);
                target.completeDayText.setText(shareData.subtitle);
                target.completeText.setText(shareData.title);
            }
            // Calories show only for a completed workout; challenges hide the info group and use
            // their own background.
            target.calGroup.setVisibility(shareData.isCompleted ? View.VISIBLE : View.GONE);
            target.infoGroup.setVisibility(shareData.isChallenge ? View.GONE : View.VISIBLE);
            target.bgImage.setImageResource(shareData.isChallenge ? R.drawable.bg_result_share_challenge : R.drawable.bg_result_share_plan);
            // The new-record label depends only on isPersonalBest.
            target.newRecordText.setVisibility(shareData.isPersonalBest ? View.VISIBLE : View.GONE);
            // Concatenation with an empty string turns the calorie value into text.
            target.calText.setText(shareData.calories + "");
            // String.valueOf keeps the count as text; an int passed straight to setText would be
            // read as a string resource id.
            target.workoutText.setText(String.valueOf(shareData.exerciseCount));
            target.tagWorkoutText.setText(shareData.exerciseLabel);
            // The time text and the exercise label are set exactly as they come from the data.
            target.duringText.setText(shareData.timeText);
        }
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView completeDayText;
        public AppCompatTextView newRecordText;
        public AppCompatTextView completeText;
        public AppCompatTextView completeDisText;
        public Group calGroup;
        public Group infoGroup;
        public TextView workoutText;
        public TextView tagWorkoutText;
        public TextView duringText;
        public TextView calText;
        public ImageView bgImage;

        public ShareViewHolder(View view) {
            super(view);
            completeDayText = view.findViewById(R.id.tv_complete_day);
            newRecordText = view.findViewById(R.id.tv_new_record);
            completeText = view.findViewById(R.id.tv_complete);
            completeDisText = view.findViewById(R.id.tv_complete_dis);
            calGroup = view.findViewById(R.id.group_cal);
            infoGroup = view.findViewById(R.id.group_info);
            workoutText = view.findViewById(R.id.tv_workout);
            tagWorkoutText = view.findViewById(R.id.tv_tag_workout);
            duringText = view.findViewById(R.id.tv_during);
            calText = view.findViewById(R.id.tv_cal);
            bgImage = view.findViewById(R.id.bg_iv);
            // The day text gets the bold face from FontManager; the three stat texts get the
            // regular face.
            completeDayText.setTypeface(FontManager.getInstance().getBoldTypeface(view.getContext()));
            applyTypeface(workoutText);
            applyTypeface(calText);
            applyTypeface(duringText);
        }

        /**
         * Swaps in the regular typeface while keeping the view's current style; for example, a
         * bold style set in XML stays bold in the new family. Null views are skipped.
         */
        private void applyTypeface(TextView view) {
            if (view == null) {
                return;
            }

            // No typeface yet means there is no style to keep, so the one-argument setter is used.
            if (view.getTypeface() == null) {
                view.setTypeface(FontManager.getInstance().getRegularTypeface(itemView.getContext()));
            } else {
                view.setTypeface(FontManager.getInstance().getRegularTypeface(itemView.getContext()), view.getTypeface().getStyle());
            }
        }
    }

}
