/*
 * A service that owns one overlay window holding a VideoView. Each start command replaces the list
 * and the position, then plays from the given offset. When an item completes, playback moves
 * through the list. stopSelf, called from the close button or at the end of the list, leads to
 * onDestroy, which stops playback and removes the window.
 */
package com.obnebex.saaxplayer.videoplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.obnebex.saaxplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Floating playback: plays the player screen's list (FOLDER_ITEMS) from item ITEM_POSITION at
 * START_FROM ms in a small window over other apps, moving on to the next item when one ends.
 * Its close button ends the service and the window.
 */
public class FloatingViewService extends Service implements MediaPlayer.OnCompletionListener {
    public WindowManager windowManager;
    public View floatingView;
    public VideoView videoView;
    public ArrayList<String> items;
    public int position;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command builds and adds the window; later ones reuse it and only
        // switch what plays.
        if (floatingView == null) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other
            // apps. The window is not focusable, so key input stays with the app below it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, params);
            videoView = floatingView.findViewById(R.id.floating_video);
            videoView.setOnCompletionListener(this);
            floatingView.findViewById(R.id.iv_close_floating).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
        }
        // The intent is read without a null check; START_NOT_STICKY keeps the system from
        // restarting the service with a null intent.
        items = (ArrayList<String>) intent.getSerializableExtra("FOLDER_ITEMS");
        position = intent.getIntExtra("ITEM_POSITION", 0);
        play(intent.getIntExtra("START_FROM", 0));
        return START_NOT_STICKY;
    }

    public void play(int from) {
        // Each entry of items is read as a file path, and position must index an existing entry.
        videoView.setVideoURI(Uri.fromFile(new File(items.get(position))));
        videoView.seekTo(from);
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example: with 3 items, the end of item 1 plays item 2 from 0, and the end of item 2
        // stops the service.
        if (position < items.size() - 1) {
            position++;
            play(0);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The window exists only after a start command has run, so a service destroyed before that
        // skips the cleanup.
        if (floatingView != null) {
            videoView.stopPlayback();
            windowManager.removeView(floatingView);
        }
        super.onDestroy();
    }
}
