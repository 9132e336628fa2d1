package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty footer row at the end of the library list.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * The footer has no views to bind; the holder only wraps the row view.
     */
    public FooterViewHolder(View view) {
        super(view);
    }
}
