/*
 * Opens the popup menu of one folder row when its more button is tapped. It keeps the adapter, the
 * holder whose moreButton anchors the menu, and the row position, and passes itself to the
 * FolderMenuListener, which reads them to reach the fragment and the folder.
 */
package app.video;

import android.view.View;
import android.widget.PopupMenu;

import com.obnebex.saaxplayer.R;

import java.lang.reflect.Field;

public class FolderClickListener implements View.OnClickListener {
    public final VideoFragment.FolderAdapter adapter;
    public final VideoFragment.FolderAdapter.FolderHolder holder;
    public final int position;

    public FolderClickListener(VideoFragment.FolderAdapter adapter, VideoFragment.FolderAdapter.FolderHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(adapter.getFragment().getActivity(), holder.moreButton);
        try {
            // Scans PopupMenu's declared fields, which include non-public ones, for mPopup, makes
            // it readable and calls setForceShowIcon(true) on the object it holds so the items
            // show their icons. Any Throwable on the way is logged and the menu opens without
            // forced icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            int length = fields.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Field field = fields[i];
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class.forName(menuPopupHelper.getClass().getName()).getMethod("setForceShowIcon", Boolean.TYPE).invoke(menuPopupHelper, Boolean.TRUE);
                    break;
                }
                i++;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The items come from menu_folder; their ids are matched in
        // FolderMenuListener.onMenuItemClick.
        popupMenu.getMenuInflater().inflate(R.menu.menu_folder, popupMenu.getMenu());
        try {
            popupMenu.setOnMenuItemClickListener(new FolderMenuListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }
}
