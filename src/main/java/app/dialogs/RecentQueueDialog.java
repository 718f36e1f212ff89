/*
 * Lists the recently played videos stored in the RecentQueue table as a single-column list inside
 * a dialog, and lets the user replay, delete or share each one. onCreateDialog reads the table
 * once, deletes rows whose file is gone, and fills items, which the inner RecentQueueAdapter then
 * binds by position. Tapping a row hands its path to the player held by the TimerDialogCallback
 * given as listener, rebuilds the player's static playlist from items, and closes the dialog. Each
 * row's popup menu either deletes the entry from both the table and items, or shares the file
 * through a send intent.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.player.controls.RecentDurationRunnable;
import app.player.controls.TimerDialogCallback;

import com.bumptech.glide.Glide;
import com.obnebex.saaxplayer.Models.RecentQueueModel;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import database.RecentQueueDatabase;
import helpers.SqlHelper;
import touch.DragAdapter;
import touch.DragCallback;
import touch.ItemActionListener;
import util.DurationFormatter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ValidFragment"})
public class RecentQueueDialog extends DialogFragment implements ItemActionListener {
    // The Dialog built and returned by onCreateDialog; the handlers close it directly through this
    // field.
    public Dialog dialog;
    public ImageView iv_close;
    public RecentQueueAdapter adapter;
    // Loaded rows in query order; an index here is the adapter position, the playlist index and
    // the index given to RecentDurationRunnable.
    public ArrayList<RecentQueueModel> items;
    public RelativeLayout lv_root;
    // Opened in onCreateDialog and kept for the delete action in the popup menu.
    public RecentQueueDatabase recentQueueDb;
    // Only ever used by casting it to TimerDialogCallback, so it must be that type for a row tap
    // to work.
    public RecentQueueListener listener;
    public RecyclerView rv_recentque;

    // Builds the window, fills items from the table, then creates the adapter, so the list already
    // holds its data when the adapter is attached.
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        Dialog dialog = new Dialog(getActivity());
        this.dialog = dialog;
        // Window.FEATURE_NO_TITLE must be requested before setContentView, which
        // runs two lines later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_recentqueue);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.lv_root = (RelativeLayout) this.dialog.findViewById(R.id.lv_root);
        this.iv_close = (ImageView) this.dialog.findViewById(R.id.iv_close);
        this.rv_recentque = (RecyclerView) this.dialog.findViewById(R.id.rv_recentque);
        this.recentQueueDb = new RecentQueueDatabase(getActivity());
        getActivity();
        this.items = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back highest _id first; a failure opening or reading the query is printed
            // and leaves items with whatever was added so far.
            cursor = recentQueueDb.getWritableDatabase().rawQuery("Select * from RecentQueue ORDER BY _id DESC", null);
            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    try {
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        // A row whose file is missing is deleted from the table while the loop
                        // goes on over the same cursor; a null path makes new File throw, which
                        // the second handler prints before moving on.
                        if (new File(path).exists()) {
                            String duration = cursor.getString(cursor.getColumnIndex("duration"));
                            // Duration is stored as text; a null or non-numeric value such as
                            // "abc" throws NumberFormatException and the row is skipped but not
                            // deleted.
                            items.add(new RecentQueueModel(path, Long.parseLong(duration)));
                        } else {
                            // Drop entries whose file no longer exists
                            this.recentQueueDb.delete(path);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading fails part way.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Prints the number of loaded rows to standard output.
        System.out.println(SqlHelper.newStringBuilder("  RecentQueueTableHelper  ==== >>> ").append(this.items.size()).toString());
        // A span count of 1 lays the grid out as a single column.
        this.rv_recentque.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        RecentQueueAdapter recentQueueAdapter = new RecentQueueAdapter(this);
        this.adapter = recentQueueAdapter;
        this.rv_recentque.setAdapter(recentQueueAdapter);
        // Attach the item touch helper to the list
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragCallback(this.adapter));
        RecyclerView recyclerView = this.rv_recentque;
        touchHelper.attachToRecyclerView(recyclerView);
        // Tapping the root layout closes the dialog the same way the close icon does.
        this.lv_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentQueueDialog.this.dialog.dismiss();
            }
        });
        this.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentQueueDialog.this.dialog.dismiss();
            }
        });
        return this.dialog;
    }

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public RecentQueueDialog() {
    }

    public RecentQueueDialog(RecentQueueListener recentQueueListener) {
        this.listener = recentQueueListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    // Binds items by position; every bind creates fresh click handlers that capture that position,
    // so the list must be rebound after it changes.
    public class RecentQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapter {
        public Boolean enabled = Boolean.FALSE;
        public ItemActionListener mItemListener;

        public RecentQueueAdapter(ItemActionListener itemActionListener) {
            this.mItemListener = itemActionListener;
        }

        /**
         * Returns 0 instead of throwing when items is still null, before onCreateDialog has run.
         */
        @Override
        public int getItemCount() {
            try {
                return items.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View inflate = SqlHelper.inflate(viewGroup, R.layout.adepter_recentque_list, viewGroup, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The title is the file name without its directory, e.g. "/storage/a/clip.mp4" shows
            // "clip.mp4"; the duration is passed to DurationFormatter as a decimal string.
            itemViewHolder.folderName.setText(new File(RecentQueueDialog.this.items.get(position).getVideopath()).getName());
            itemViewHolder.videoCount.setText(DurationFormatter.format(String.valueOf(RecentQueueDialog.this.items.get(position).getDuration())));
            // Glide loads a thumbnail from the video path into the row image.
            Glide.with(RecentQueueDialog.this.getActivity()).load(RecentQueueDialog.this.items.get(position).getVideopath()).into(itemViewHolder.thumbnail);
            itemViewHolder.rl_drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // No drag start is wired here; the touch only reports an error
                        throw new NullPointerException();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return true;
                    }
                }
            });
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecentQueueDialog recentQueueDialog = RecentQueueDialog.this;
                    RecentQueueListener listener = recentQueueDialog.listener;
                    Dialog dialog = recentQueueDialog.dialog;
                    ArrayList<RecentQueueModel> items = recentQueueDialog.items;
                    // The cast throws ClassCastException if the constructor was given any other
                    // listener type.
                    TimerDialogCallback callback = (TimerDialogCallback) listener;
                    callback.activity.currentPath = items.get(position).getVideopath();
                    // The player is reset before the new file source is set.
                    callback.activity.player.reset();
                    callback.activity.player.setSource(Uri.fromFile(new File(callback.activity.currentPath)));
                    // The title is the text after the last '/', e.g. "/sdcard/Movies/a.mp4" gives
                    // "a.mp4"; a path with no '/' gives lastIndexOf -1, so substring(0) keeps the
                    // whole path.
                    callback.activity.player.getToolbar()
                            .setTitle(items.get(position).getVideopath()
                            .substring(items.get(position).getVideopath().toString().lastIndexOf("/") + 1));
                    // The static playlist is replaced with every path in the dialog's order, so
                    // currentIndex below points at the tapped entry in it.
                    ZoomablePlayerScreenActivity2.playlist = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ZoomablePlayerScreenActivity2.playlist.add(items.get(i).getVideopath());
                    }
                    callback.activity.currentIndex = position;
                    // Handler() binds to the current thread's looper; RecentDurationRunnable runs
                    // there one second later, after the new source has been set.
                    new Handler().postDelayed(new RecentDurationRunnable(callback, items, position), 1000L);
                    try {
                        dialog.dismiss();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });
            // The listener keeps this bind's position for the menu actions.
            itemViewHolder.iv_more.setOnClickListener(new MoreButtonListener(position));
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView folderName;
            public ImageView iv_more;
            public RelativeLayout rl_drag;
            public ImageView thumbnail;
            public TextView videoCount;

            public ItemViewHolder(View view) {
                super(view);
                this.folderName = (TextView) view.findViewById(R.id.tv_foldername);
                this.videoCount = (TextView) view.findViewById(R.id.tv_videocount);
                this.thumbnail = (ImageView) view.findViewById(R.id.iv_videothumb);
                this.iv_more = (ImageView) view.findViewById(R.id.iv_more);
                this.rl_drag = (RelativeLayout) view.findViewById(R.id.rl_drag);
            }
        }

        /**
         * Opens the per-row popup menu for the entry at the position fixed when the row was bound.
         */
        public class MoreButtonListener implements View.OnClickListener {
            public final int position;

            public MoreButtonListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(RecentQueueDialog.this.getActivity(), R.style.PopupMenu1);
                PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
                // Force the popup menu to show its icons
                try {
                    // Looks up the private field named mPopup by reflection and calls its
                    // setForceShowIcon(true); any Throwable, such as a missing field or method, is
                    // printed and the menu is still shown.
                    for (Field field : popupMenu.getClass().getDeclaredFields()) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object obj = field.get(popupMenu);
                            Class.forName(obj.getClass().getName()).getMethod("setForceShowIcon", new Class[]{Boolean.TYPE}).invoke(obj, new Object[]{Boolean.TRUE});
                            break;
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                popupMenu.inflate(R.menu.menu_recentqueue);
                popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener());
                popupMenu.show();
            }

            public class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.menu_delete) {
                        // The table row is deleted by path first, then the list entry;
                        // notifyDataSetChanged rebinds every row so each captured position matches
                        // the shorter list.
                        RecentQueueDialog.this.recentQueueDb.delete(RecentQueueDialog.this.items.get(position).getVideopath());
                        RecentQueueDialog.this.items.remove(position);
                        RecentQueueAdapter.this.notifyDataSetChanged();
                    }
                    if (menuItem.getItemId() == R.id.menu_send) {
                        File file = new File(RecentQueueDialog.this.items.get(position).getVideopath());
                        int sdkInt = Build.VERSION.SDK_INT;
                        try {
                            // Before API 24 a file URI is shared directly; from API 24 a file URI
                            // in an intent throws FileUriExposedException, so a FileProvider
                            // content URI is sent with a read grant instead.
                            if (sdkInt < Build.VERSION_CODES.N) {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("video/*");
                                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                RecentQueueDialog.this.startActivity(intent);
                            } else {
                                Uri uri = FileProvider.getUriForFile(RecentQueueDialog.this.getActivity(), "com.obnebex.saaxplayer.fileProvider", file);
                                Intent intent2 = new Intent("android.intent.action.SEND");
                                intent2.setType("video/*");
                                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent2.putExtra("android.intent.extra.STREAM", uri);
                                RecentQueueDialog.this.startActivity(intent2);
                            }
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        RecentQueueAdapter.this.notifyDataSetChanged();
                        try {
                            RecentQueueDialog.this.dialog.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Returns true for every item, marking the click as handled.
                    return true;
                }
            }
        }
    }

    // Declares no methods; the row tap casts the held listener to TimerDialogCallback.
    public interface RecentQueueListener {

    }
}
