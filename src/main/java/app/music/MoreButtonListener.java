/*
 * Opens the popup menu for one row's more button. The menu uses the PopupMenu1 theme, is anchored
 * on that button, and sends item clicks to a PopupMenuListener. That listener reads the adapter,
 * holder, position and art path kept here, all taken from the bind that created this listener.
 */
package app.music;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.obnebex.saaxplayer.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.appcompat.widget.PopupMenu;

public class MoreButtonListener implements View.OnClickListener {

    public final AudioFragment2.AudioAdapter adapter;
    public final AudioFragment2.AudioAdapter.AudioViewHolder holder;
    public final int position;
    public final String artUrl;

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(adapter.getFragment().getActivity(), R.style.PopupMenu1), holder.moreButton);

        // Force the popup menu to show its item icons
        try {
            // The icon helper is in the private field mPopup and is reached by reflection. If that
            // field or its setForceShowIcon method is missing, the Throwable is printed and the
            // menu still opens, only without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method method = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    method.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        popup.inflate(R.menu.menu_audio);
        popup.setOnMenuItemClickListener(new PopupMenuListener(this));

        popup.show();
    }

    public MoreButtonListener(AudioFragment2.AudioAdapter adapter, AudioFragment2.AudioAdapter.AudioViewHolder holder, int position,String artUrl) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.artUrl = artUrl;
    }

}
