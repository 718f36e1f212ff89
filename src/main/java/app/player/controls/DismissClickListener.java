/*
 * Click handler that dismisses the dialog passed to its constructor, whichever view it is attached
 * to.
 */
package app.player.controls;

import android.app.Dialog;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class DismissClickListener implements View.OnClickListener{
    public final Dialog dialog;

    public DismissClickListener(ZoomablePlayerScreenActivity2 activity,Dialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
