/*
 * Base for one result-list row: each subclass fixes a view type and receives the workout, then
 * inflates and binds its own holder.
 */
package app.result.items;

import app.data.Workout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ResultItemAdapter {

    private int viewType;
    protected Workout host;

    public ResultItemAdapter(int viewType, Workout host) {
        this.viewType = viewType;
        this.host = host;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);
}
