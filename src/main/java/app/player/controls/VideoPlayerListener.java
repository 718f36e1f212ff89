/*
 * Callback contract for ZoomableVideoPlayer playback events: progress, prepared, started, paused,
 * play-state change, completion, stop and error. Each method takes the player, except onProgress,
 * which gets only an int.
 */
package app.player.controls;

import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public interface VideoPlayerListener {
  void onProgress(int progress);

    void onPrepared(ZoomableVideoPlayer player);

    void onStarted(ZoomableVideoPlayer player);

    void onPaused(ZoomableVideoPlayer player);

    void onPlayingChanged(ZoomableVideoPlayer player, boolean playing);

    void onCompleted(ZoomableVideoPlayer player);

    void onStopped(ZoomableVideoPlayer player);

    void onError(ZoomableVideoPlayer player, Exception error);
}
