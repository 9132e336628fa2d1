package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the ItemTouchHelper callback that lets the rows of a list be dragged up and down. A drag
 * is started by the caller (ItemTouchHelper.startDrag), not by a long press; the moves go to the
 * adapter and the listener hears when a drag has ended.
 */
public class DragCallbackFactory {

    /** The list adapter that applies the moves. */
    public interface ItemTouchAdapter {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemRemoved(int position);

        void onDragStateChanged(RecyclerView.ViewHolder holder);
    }

    /** Told when a drag has put the list in a new order. */
    public interface ActionEditListener {
        void onListChanged();
    }

    private final ItemTouchAdapter adapter;

    public DragCallbackFactory(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    public ItemTouchHelper.Callback create(final ActionEditListener listener) {
        return new ItemTouchHelper.Callback() {
            // Set by any step of a drag, so clearView reports once per drag, not once per step.
            private boolean moved;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The trailing blank row cannot be picked up.
                if (isTrailingRow(recyclerView, viewHolder.getAdapterPosition())) {
                    return makeMovementFlags(0, 0);
                }
                // Vertical drag only; no swipe directions.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Positions are negative while an adapter update is pending; such moves are
                // refused.
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // The adapters end with one blank row that is not an item; nothing moves onto it.
                if (from < 0 || to < 0 || isTrailingRow(recyclerView, to)) {
                    return false;
                }
                // The adapter must move its data and notify, since returning true tells the helper
                // the move happened.
                adapter.onItemMoved(from, to);
                moved = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Not reached while swipe is disabled and no swipe flags are given.
                int position = viewHolder.getAdapterPosition();
                if (position >= 0) {
                    adapter.onItemRemoved(position);
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only when the caller calls startDrag.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Only the start of a drag; the idle state also arrives here with a null holder
                // and is ignored.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    adapter.onDragStateChanged(viewHolder);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // A drag that moved nothing is not reported.
                if (moved) {
                    moved = false;
                    if (listener != null) {
                        listener.onListChanged();
                    }
                }
            }
        };
    }

    private static boolean isTrailingRow(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter<?> a = recyclerView.getAdapter();
        // In an empty list the trailing position is -1, which onMove already refuses.
        return a != null && position == a.getItemCount() - 1;
    }
}
