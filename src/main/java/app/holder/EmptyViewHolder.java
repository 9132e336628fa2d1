package app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * History list row shown when there is no workout yet.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
