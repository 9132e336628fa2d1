/*
 * Builds the row where the user rates how the workout felt. Binding attaches three icon listeners
 * that all go through applyFeel. applyFeel toggles the chosen value in the shared UserSettings
 * singleton and then redraws the icons from that stored value. Arrows and the explanatory text
 * change only when the host workout's level is a warm-up type, so other workouts show the icon
 * selection alone.
 */
package app.result.items;

import app.data.Workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

import app.workout3.UserSettings;
import app.workout3.WorkoutPlanUtils;

public class FeelItemAdapter extends ResultItemAdapter {

    private Context context;

    public FeelItemAdapter(Workout host) {
        // View type 1; the host decides whether the warm-up extras are shown.
        super(1, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Stored for the string lookups in applyFeel; bind does nothing until this has run.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_feel, parent, false);
        FeelViewHolder holder = new FeelViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (holder instanceof FeelViewHolder) {
            // Binding only attaches listeners; the icons keep their layout images until the first
            // tap.
            FeelViewHolder target = (FeelViewHolder) holder;
            // feel values: 4 = too hard, 2 = fine, 0 = too easy
            target.tooHardIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFeel(target, 4);
                }
            });
            target.fineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFeel(target, 2);
                }
            });
            target.tooEasyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFeel(target, 0);
                }
            });
        }
    }

    /**
     * Toggles the stored feel and redraws the row from the result. Example: the stored value is 2
     * and the user taps too easy (0). The values differ, so 0 is stored and the switch selects the
     * easy icon. Tapping too easy again finds 0 equal, stores -1, and every icon returns to
     * unselected.
     */
    private void applyFeel(FeelViewHolder target, int feel) {
        // Stays false when there is no host, which hides all warm-up extras.
        boolean isWarmUp = false;
        if (host != null) {
            if (WorkoutPlanUtils.isWarmUpType(host.getLevel())) {
                isWarmUp = true;
            }
        }
        // Tapping the already selected option clears it to -1 rather than keeping it.
        if (UserSettings.getInstance().lastDayIndex == feel) {
            UserSettings.getInstance().lastDayIndex = -1;
            if (isWarmUp) {
                target.feelText.setVisibility(View.GONE);
            }
        } else {
            // Written to the singleton, so every row of this kind shares one selection.
            UserSettings.getInstance().lastDayIndex = feel;
            if (isWarmUp) {
                target.feelText.setVisibility(View.VISIBLE);
            }
        }

        // Reads back the singleton rather than using feel, so the icons follow whatever value the
        // toggle left.
        switch (UserSettings.getInstance().lastDayIndex) {
            case -1:
                target.tooHardIcon.setImageResource(R.drawable.ic_feel_hard);
                target.fineIcon.setImageResource(R.drawable.ic_feel_fine);
                target.tooEasyIcon.setImageResource(R.drawable.ic_feel_easy);
                // The cleared state hides every arrow; feelText was already set to GONE above.
                if(isWarmUp) {
                    target.tooHardArrow.setVisibility(View.INVISIBLE);
                    target.fineArrow.setVisibility(View.INVISIBLE);
                    target.tooEasyArrow.setVisibility(View.INVISIBLE);

                }
                break;
            case 0:
                target.tooHardIcon.setImageResource(R.drawable.ic_feel_hard);
                target.fineIcon.setImageResource(R.drawable.ic_feel_fine);
                target.tooEasyIcon.setImageResource(R.drawable.ic_feel_easy_seleted);
                if(isWarmUp) {
                    target.tooHardArrow.setVisibility(View.INVISIBLE);
                    target.fineArrow.setVisibility(View.INVISIBLE);
                    target.tooEasyArrow.setVisibility(View.VISIBLE);
                    // Each selected case shows one arrow and fills feelText with the matching
                    // message.
                    target.feelText.setText(context.getString(R.string.tts_complete_day_5));
                }
                break;
            case 2:
                target.tooHardIcon.setImageResource(R.drawable.ic_feel_hard);
                target.fineIcon.setImageResource(R.drawable.ic_feel_fine_seleted);
                target.tooEasyIcon.setImageResource(R.drawable.ic_feel_easy);
                if(isWarmUp) {
                    target.tooHardArrow.setVisibility(View.INVISIBLE);
                    target.fineArrow.setVisibility(View.VISIBLE);
                    target.tooEasyArrow.setVisibility(View.INVISIBLE);
                    target.feelText.setText(context.getString(R.string.positive_feedback));
                }
                break;
            case 4:
                target.tooHardIcon.setImageResource(R.drawable.ic_feel_hard_seleted);
                target.fineIcon.setImageResource(R.drawable.ic_feel_fine);
                target.tooEasyIcon.setImageResource(R.drawable.ic_feel_easy);
                if(isWarmUp) {
                    target.tooHardArrow.setVisibility(View.VISIBLE);
                    target.fineArrow.setVisibility(View.INVISIBLE);
                    target.tooEasyArrow.setVisibility(View.INVISIBLE);
                    target.feelText.setText(context.getString(R.string.negative_feedback));
                }
                break;
            // Any other stored value leaves icons, arrows and text as they were.
            default:
        }
    }

    /**
     * Looks up the three icons, their three arrows and the message text from the inflated row.
     */
    class FeelViewHolder extends RecyclerView.ViewHolder {
        public ImageView tooHardIcon;
        public ImageView fineIcon;
        public ImageView tooEasyIcon;

        public ImageView tooHardArrow;
        public ImageView fineArrow;
        public ImageView tooEasyArrow;

        public TextView feelText;

        public FeelViewHolder(View view) {
            super(view);
            tooHardIcon = view.findViewById(R.id.iv_feel_too_hard);
            fineIcon = view.findViewById(R.id.iv_feel_fine);
            tooEasyIcon = view.findViewById(R.id.iv_feel_too_easy);
            tooHardArrow = view.findViewById(R.id.iv_feel_too_hard_arrow);
            fineArrow = view.findViewById(R.id.iv_feel_fine_arrow);
            tooEasyArrow = view.findViewById(R.id.iv_feel_too_easy_arrow);
            feelText = view.findViewById(R.id.tv_result_feel);
        }
    }
}
