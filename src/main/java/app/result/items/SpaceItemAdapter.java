/*
 * Supplies a blank spacer row; it only inflates its layout and binds nothing.
 */
package app.result.items;

import app.data.Workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * 结果页与背景进行区隔
 */
public class SpaceItemAdapter extends ResultItemAdapter {
    private Context context;

    public SpaceItemAdapter(Workout host) {
        // View type 5, the same value FeedbackItemAdapter passes.
        super(5, host);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_space, parent, false);
        SpaceViewHolder holder = new SpaceViewHolder(view);
        return holder;
    }

    /**
     * There is nothing to bind: the spacer holds no views or data, so the position is ignored.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds only the inflated view, with no child lookups.
         */
        public SpaceViewHolder(View view) {
            super(view);
        }
    }

}
