/*
 * Connects ItemTouchHelper to an ItemTouchAdapter. It decides which rows may move, forwards each
 * swap of positions while a row is dragged, and reports the end of the drag. A long press starts
 * the drag through the callback's default.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drags server rows up and down with a long press; the footer does not move. */
public final class ItemTouchAdapterWrapper extends ItemTouchHelper.Callback {
    public final ItemTouchAdapter adapter;

    public ItemTouchAdapterWrapper(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no swipe starts and onSwiped is not reached.
        int dragFlags = viewHolder instanceof ServerViewHolder ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (!(target instanceof ServerViewHolder)) {
            return false;
        }
        adapter.onItemMove(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when the dragged row is let go, so the adapter hears once that the drag
        // is over, after all its onItemMove calls.
        adapter.onItemMoveCompleted();
    }
}
