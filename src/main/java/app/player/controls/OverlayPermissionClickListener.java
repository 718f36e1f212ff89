/*
 * Moves playback from the full-screen player into FloatingViewService. On Android M and above
 * without draw-over-apps permission, a click only opens the system permission screen for this
 * package. Once the permission is granted, the click starts the service with the current position,
 * the playlist index and the playlist, then closes the activity.
 */
package app.player.controls;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.FloatingViewService;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public final class OverlayPermissionClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public OverlayPermissionClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!Settings.canDrawOverlays(this.activity))) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(new StringBuilder().append("package:").append(this.activity.getPackageName()).toString()));
            // Request code 2084 identifies this request when its result comes back to the
            // activity's onActivityResult; the click then returns without starting the service.
            this.activity.startActivityForResult(intent, 2084);
            return;
        }
        // Read before finish(), so the floating player starts from where the seek bar is now.
        int position = ZoomableVideoPlayer.seekBar.getProgress();
        Intent intent = new Intent(this.activity, FloatingViewService.class);
        intent.putExtra("START_FROM", position);
        intent.putExtra("ITEM_POSITION", this.activity.currentIndex);
        intent.putExtra("FOLDER_ITEMS", ZoomablePlayerScreenActivity2.playlist);
        this.activity.startService(intent);
        // Finishing after startService hands playback to the service instead of running two
        // players.
        this.activity.finish();
        Log.e("Tag", "startService");
    }
}
