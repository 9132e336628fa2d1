/*
 * Builds the feedback row of the result list. createViewHolder inflates the row and stores the
 * parent's context. bindViewHolder uses that context to attach a click listener that logs an
 * analytics event and opens feedback when the context is an Activity.
 */
package app.result.items;

import app.data.Workout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import fat.burnning.plank.fitness.loseweight.R;

import app.promo.FeedbackUtil;

public class FeedbackItemAdapter extends ResultItemAdapter {
    private Context context;

    public FeedbackItemAdapter(Workout host) {
        // View type 5, the same value SpaceItemAdapter passes.
        super(5, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Set only here, so a bind that runs before any create returns early.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_feedback, parent, false);
        FeedbackViewHolder holder = new FeedbackViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        // With no workout host the row is shown without a click listener.
        if (host == null) {
            return;
        }
        if (holder instanceof FeedbackViewHolder) {
            FeedbackViewHolder target = (FeedbackViewHolder) holder;
            target.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(context, "Result-点击Feedback");
                    // A non-Activity context still logs the event but opens nothing.
                    if (context instanceof Activity) {
                        FeedbackUtil.openFeedback((Activity) context, "");
                    }
                }
            });
        }
    }

    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public View clickView;

        public FeedbackViewHolder(View view) {
            super(view);
            clickView = view.findViewById(R.id.view_click);
        }
    }

}
