/*
 * Base adapter that takes its item count and bound rows straight from one Cursor, which it owns:
 * replacing the cursor closes the old one.
 */
package app.music;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor, one item per row. Subclasses create the holders and bind
 * each one with the cursor moved to its row.
 */
public abstract class CursorAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * May be null, which shows an empty list.
     */
    private Cursor cursor;

    public CursorAdapterBase(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Shows the rows of the new cursor and closes the one shown before.
     */
    public void swapCursor(Cursor newCursor) {
        // Passing the cursor already shown does nothing, so it is never closed while still in use.
        if (newCursor == this.cursor) {
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = newCursor;
        // The new cursor is in place and the list redrawn before the old one is closed.
        notifyDataSetChanged();
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * The _id of the row at position, for example the album id in the album list.
     */
    public long getItemIdAt(int position) {
        if (this.cursor != null && this.cursor.moveToPosition(position)) {
            return this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_id"));
        }
        return 0;
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No null check is needed here: with a null cursor getItemCount is 0, so no bind is asked
        // for.
        if (this.cursor.moveToPosition(position)) {
            onBindViewHolder(holder, this.cursor);
        }
    }

    @Override
    public int getItemCount() {
        return this.cursor == null ? 0 : this.cursor.getCount();
    }
}
