/*
 * Gives ItemTouchHelper fixed movement flags. onMove answers false for every pair of rows, so the
 * helper itself never reports a move as done.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback for a DragAdapter's rows: they may be dragged up and down, from their
 * drag handle only (no long press), and are never swiped away.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    public final DragAdapter adapter;

    public DragCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags may go up and down only; the 0 swipe flags are why onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag starts only when startDrag is called for a holder.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
