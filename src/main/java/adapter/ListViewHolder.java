package adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of BaseListAdapter: finds row children by id once and keeps them.
 * (base.ListViewHolder and adapter.ViewHolder are this class.)
 */
public class ListViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // An id that is not found is searched again on each call, since a stored null reads as
        // absent.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
