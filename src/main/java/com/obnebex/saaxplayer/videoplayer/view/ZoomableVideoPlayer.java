/*
 * A RelativeLayout around a SurfaceView that plays one video at a time and shows controls over it.
 * setSource resets and prepares the player. onPrepared then sets the seek bar, the resume position
 * and the audio track, and starts playback when autoPlay is set, while progressRunnable keeps the
 * seek bar and the listener up to date. Playing, pausing, stopping, completion and errors are all
 * reported to the VideoPlayerListener. Touches on the surface go to PlayerSwipeListener, and the
 * controls hide once controllerTimeout passes.
 */
package com.obnebex.saaxplayer.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.player.controls.HideViewAnimatorListener;
import app.player.controls.SwipeTouchListener;
import app.player.controls.VideoPlayerListener;

import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.subtitle.ZoomableCaptionsView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import util.DurationFormatter;

/**
 * The player screen's own video view. One MediaPlayer, static so that the screen's listeners and
 * the audio effects reach it, is reused for every item and draws on the surface. activity_fullscr
 * puts the controls frame and the toolbar frame inside this view. Each video keeps its position
 * in the preferences named after its file ("Resume", 0 once it has played to the end).
 */
public class ZoomableVideoPlayer extends RelativeLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        SeekBar.OnSeekBarChangeListener {

    /** A swipe across the whole width moves playback by this many ms. */
    public static final int SWIPE_SEEK_RANGE = 90000;

    /**
     * Every constructor call replaces this player, so the most recently built view's player is the
     * one every user of the field reaches.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set from the layout in onFinishInflate. Its progress and max are in ms of the current video.
     */
    public static SeekBar seekBar;

    public View controlsLayout;
    public View toolbarLayout;
    public View overlayView;
    public ZoomableCaptionsView captionsView;
    public TextView seekInfoView;
    public ProgressBar volumeBar;
    public ProgressBar brightnessBar;
    public ImageView forwardIcon;
    public ImageView rewindIcon;
    public ImageView volumeIcon;
    public ImageView brightnessIcon;
    public Toolbar toolbar;

    public boolean fullscreen;
    /**
     * Brightness swipes read and write this window's attributes, so it must be set before a
     * vertical swipe on the left half.
     */
    public Window window;
    /**
     * Runs progressRunnable and the delayed hiding of the controls; onDetachedFromWindow clears
     * everything posted to it.
     */
    public final Handler handler = new Handler();
    /**
     * In ms; a negative value turns off automatic hiding.
     */
    public int controllerTimeout = 3000;
    public boolean isLocked;
    /**
     * Records whether a horizontal swipe found the video playing before it paused it.
     */
    public boolean wasPlaying;
    /**
     * A row among the audio tracks, not an index among all tracks; see onPrepared.
     */
    public int audioLanguageIndex;

    /**
     * preferences() needs both activity and source, so they must be set before pause, onPrepared
     * or onCompletion run.
     */
    public Activity activity;
    public VideoPlayerListener callback;
    public Uri source;
    public boolean prepared;
    public boolean isnotResume = true;
    public long resumeDuration;
    public boolean autoPlay;
    public boolean hideControlsOnPlay;

    public final Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * Moves the seek bar with playback and reports the position, every 100 ms while on screen.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The position is read only while prepared. The loop posts itself again in every state
            // and stops only when the handler is cleared on detach.
            if (prepared) {
                int position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                if (callback != null) {
                    callback.onProgress(position);
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    public ZoomableVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each view creates its own player and registers itself for prepare, completion and error
        // events.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids belong to children that the layout places inside this view, so they resolve
        // only after inflation is finished.
        controlsLayout = findViewById(R.id.controls_frame);
        toolbarLayout = findViewById(R.id.toolbar_frame);
        overlayView = findViewById(R.id.lock_overlay);
        captionsView = findViewById(R.id.captions_view);
        seekInfoView = findViewById(R.id.tv_seek_info);
        volumeBar = findViewById(R.id.pb_volume);
        brightnessBar = findViewById(R.id.pb_brightness);
        forwardIcon = findViewById(R.id.iv_forward);
        rewindIcon = findViewById(R.id.iv_rewind);
        volumeIcon = findViewById(R.id.iv_volume);
        brightnessIcon = findViewById(R.id.iv_brightness);
        toolbar = findViewById(R.id.toolbar);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        SurfaceView surface = findViewById(R.id.player_surface);
        surface.getHolder().addCallback(this);
        surface.setOnTouchListener(new PlayerSwipeListener());
        // Hands the player to the captions view, so its polling loop follows this player's
        // position.
        captionsView.setPlayer(mediaPlayer);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(VideoPlayerListener callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hideControlsOnPlay) {
        this.hideControlsOnPlay = hideControlsOnPlay;
    }

    /** true: the next source starts from 0; false: from setResumeDuration's position. */
    public void setIsnotResume(boolean isnotResume) {
        this.isnotResume = isnotResume;
    }

    public void setResumeDuration(long resumeDuration) {
        this.resumeDuration = resumeDuration;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Loads the video file into the one MediaPlayer; it starts once prepared when autoPlay is set.
     */
    public void setSource(Uri source) {
        this.source = source;
        // Cleared so that progressRunnable, swipes and pause leave the player alone until
        // onPrepared runs.
        prepared = false;
        // the captions chosen for the previous item are not this one's
        captionsView.subtitleFile = null;
        captionsView.subtitleCues = new TreeMap<>();
        try {
            // MediaPlayer accepts setDataSource only in its idle state, so the player is reset
            // first, whatever state the previous item left it in.
            mediaPlayer.reset();
            // The Uri is used through its path, so it must point to a local file.
            mediaPlayer.setDataSource(source.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(this, e);
            }
        }
    }

    /** Leaves the current item (its position is kept); the next source starts as a fresh item, from 0. */
    public void reset() {
        // Pausing first saves the current position under "Resume" while the player is still
        // prepared.
        pause();
        mediaPlayer.reset();
        prepared = false;
        isnotResume = true;
    }

    /**
     * Coming on screen the player is stopped: the host is asked for the item to play.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the progress loop; it runs until the view is detached.
        handler.post(progressRunnable);
        if (callback != null) {
            callback.onStopped(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the progress loop and any pending hide before pause saves the position and the
        // player is released. A released player can't be used again, so a new view has to build a
        // new one.
        handler.removeCallbacksAndMessages(null);
        pause();
        mediaPlayer.release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws only while a surface exists; the display is cleared when the surface is
        // destroyed.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The duration is in ms, so seek bar values are positions in ms.
        seekBar.setMax(mp.getDuration());
        // isnotResume is false only when the host asked to resume, and then playback starts at
        // resumeDuration.
        if (!isnotResume) {
            mp.seekTo((int) resumeDuration);
        }
        // The audio language chosen for this video (its row among the audio tracks).
        audioLanguageIndex = preferences().getInt("Language", 0);
        List<Integer> audioTracks = getMovieAudioChannels();
        // Row 0 keeps the default track, and a row outside the list is ignored. Example: for
        // tracks [video, audio, audio, text], audioTracks is [1, 2], and a stored Language of 1
        // selects track 2.
        if (audioLanguageIndex > 0 && audioLanguageIndex < audioTracks.size()) {
            mp.selectTrack(audioTracks.get(audioLanguageIndex));
        }
        if (callback != null) {
            callback.onPrepared(this);
        }
        if (autoPlay) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A video that played to the end opens from 0 next time.
        preferences().edit().putLong("Resume", 0).apply();
        showController();
        if (callback != null) {
            callback.onPlayingChanged(this, false);
            callback.onCompleted(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (callback != null) {
            callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void start() {
        mediaPlayer.start();
        // Any earlier pending hide is removed, so the controls hide controllerTimeout ms after the
        // latest start.
        if (hideControlsOnPlay && controllerTimeout >= 0) {
            handler.removeCallbacks(hideControllerRunnable);
            handler.postDelayed(hideControllerRunnable, controllerTimeout);
        }
        if (callback != null) {
            callback.onStarted(this);
            callback.onPlayingChanged(this, true);
        }
    }

    /** Pauses and keeps the position for "Resume". */
    public void pause() {
        // Does nothing unless the video is prepared and playing, so a second call, or a call
        // before prepare, leaves the saved position alone.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            preferences().edit().putLong("Resume", mediaPlayer.getCurrentPosition()).apply();
            if (callback != null) {
                callback.onPaused(this);
                callback.onPlayingChanged(this, false);
            }
        }
    }

    /** Plays on after the host comes back to the front. */
    public void resume() {
        // Restarts only a prepared video that is paused, which also brings back the auto-hide and
        // the start callbacks.
        if (prepared && !mediaPlayer.isPlaying()) {
            start();
        }
    }

    /** Next and previous: the current item stops, its position kept. */
    public void stopItem() {
        pause();
        // Once stopped, the player needs a reset before it can play again; setSource does that
        // reset.
        mediaPlayer.stop();
        prepared = false;
    }

    /** After stopItem: the stop is reported, and the host sets the item to play. */
    public void reportStopped() {
        if (callback != null) {
            callback.onStopped(this);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
        // Moves the seek bar at once rather than waiting up to 100 ms for progressRunnable.
        seekBar.setProgress(position);
    }

    /** The indexes, among all tracks of the video, of its audio tracks. */
    public List<Integer> getMovieAudioChannels() {
        List<Integer> audioTracks = new ArrayList<>();
        try {
            // getTrackInfo throws in states that don't allow it, and then the list stays empty.
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audioTracks.add(i);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return audioTracks;
    }

    /** The row, among the audio tracks, of the one playing. */
    public int getAudioTrack() {
        // Returns the row stored in onPrepared; the player itself is not queried.
        return audioLanguageIndex;
    }

    public void setCaptions(File file, ZoomableCaptionsView.CaptionsFormat format) {
        captionsView.setCaptionsSource(file, format);
    }

    public boolean isControllerVisible() {
        return controlsLayout.getVisibility() == View.VISIBLE;
    }

    public void showController() {
        // Alpha is reset so that controls left faded out show fully again.
        controlsLayout.setAlpha(1f);
        controlsLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
    }

    public void hideController() {
        // INVISIBLE keeps the frames' space, so the video's layout does not shift.
        controlsLayout.setVisibility(View.INVISIBLE);
        toolbarLayout.setVisibility(View.INVISIBLE);
    }

    /** Back from the lock overlay: the controls show and hide again after their timeout. */
    public void refreshControls() {
        hideOverlay();
        showController();
        if (controllerTimeout >= 0) {
            handler.removeCallbacks(hideControllerRunnable);
            handler.postDelayed(hideControllerRunnable, controllerTimeout);
        }
    }

    /**
     * Lock: taps no longer toggle the controls, which go away; the toolbar frame (with unlock)
     * stays.
     */
    public void showOverlay() {
        isLocked = true;
        // The pending hide is dropped so that it can't change the frames set below.
        handler.removeCallbacks(hideControllerRunnable);
        controlsLayout.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        isLocked = false;
        // Any running fade is cancelled before the new fade-out to alpha 0 starts.
        overlayView.animate().cancel();
        overlayView.animate().alpha(0f).setListener(new HideViewAnimatorListener(this)).start();
    }

    public android.content.SharedPreferences preferences() {
        // One preferences file per file name: "/sdcard/Movies/a.mp4" uses "a.mp4", so files with
        // the same name in different folders share "Resume" and "Language".
        return activity.getSharedPreferences(source.getLastPathSegment(), Context.MODE_PRIVATE);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags by the user seek. The setProgress calls from progressRunnable arrive with
        // fromUser false, so they do not seek back into the player.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The controls stay on screen while the seek bar is dragged, and hiding is scheduled again
        // when the drag ends.
        handler.removeCallbacks(hideControllerRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (controllerTimeout >= 0) {
            handler.postDelayed(hideControllerRunnable, controllerTimeout);
        }
    }

    /**
     * Swipes on the picture: across it seeks (applied when the finger lifts), up and down sets the
     * volume on the right half and the brightness on the left half.
     */
    public class PlayerSwipeListener extends SwipeTouchListener {
        public final ZoomableVideoPlayer player = ZoomableVideoPlayer.this;
        /**
         * -1 means no horizontal seek swipe is in progress, and onSwipeScroll then ignores
         * horizontal moves.
         */
        public float seekPosition = -1;
        public int startPosition;
        public int startVolume;
        public float startBrightness;
        public boolean volumeSwipe;

        @Override
        public void onSwipe(Direction direction) {
            // Cleared first, so a vertical swipe, or a horizontal one before prepare, never
            // applies an old seek position.
            seekPosition = -1;
            if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                if (!prepared) {
                    return;
                }
                // Playback is paused during the swipe, and wasPlaying records whether it was
                // playing before.
                wasPlaying = mediaPlayer.isPlaying();
                if (wasPlaying) {
                    mediaPlayer.pause();
                }
                startPosition = mediaPlayer.getCurrentPosition();
                seekPosition = startPosition;
                seekInfoView.setVisibility(View.VISIBLE);
                return;
            }
            // downX is where the finger came down: the right half controls the volume and the left
            // half the brightness.
            volumeSwipe = downX > getWidth() / 2f;
            if (volumeSwipe) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setProgress(startVolume);
                volumeBar.setVisibility(View.VISIBLE);
                volumeIcon.setVisibility(View.VISIBLE);
            } else {
                startBrightness = window.getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so the
                // swipe starts from the middle, 0.5.
                if (startBrightness < 0) {
                    startBrightness = 0.5f;
                }
                brightnessBar.setProgress((int) (startBrightness * 100));
                brightnessBar.setVisibility(View.VISIBLE);
                brightnessIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSwipeScroll(Direction direction, float distance) {
            if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                if (seekPosition < 0) {
                    return;
                }
                // The move is a share of the width applied to SWIPE_SEEK_RANGE, so 540 px on a
                // 1080 px wide view is 45000 ms. Each step is measured from startPosition, not
                // added to the last step.
                float offset = distance / getWidth() * SWIPE_SEEK_RANGE;
                seekPosition = direction == Direction.RIGHT ? startPosition + offset : startPosition - offset;
                // Kept between 0 and the video's duration.
                seekPosition = Math.max(0, Math.min(seekPosition, mediaPlayer.getDuration()));
                forwardIcon.setVisibility(direction == Direction.RIGHT ? View.VISIBLE : View.INVISIBLE);
                rewindIcon.setVisibility(direction == Direction.LEFT ? View.VISIBLE : View.INVISIBLE);
                seekInfoView.setText(DurationFormatter.format((long) seekPosition));
                return;
            }
            // The change is a signed share of the height, with up as positive.
            float change = (direction == Direction.UP ? distance : -distance) / getHeight();
            if (volumeSwipe) {
                // Example: with a maximum of 15 and a start of 7, a swipe up half the height adds
                // round(7.5) = 8, which gives 15 after the clamp.
                int volume = Math.max(0, Math.min(volumeBar.getMax(), startVolume + Math.round(change * volumeBar.getMax())));
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                volumeBar.setProgress(volume);
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Kept between 0.01 and 1; 0.5 plus a swipe up half the height gives 1.
                attributes.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + change));
                window.setAttributes(attributes);
                brightnessBar.setProgress((int) (attributes.screenBrightness * 100));
            }
        }
    }
}
