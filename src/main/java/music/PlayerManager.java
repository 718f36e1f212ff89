/*
 * Drives music playback for the whole process through a single instance. Starting a song builds a
 * fresh MediaPlayer, attaches the shared equalizer, bass boost and reverb to its audio session,
 * and starts a progress task that repeats every 500 ms on the main thread. Next and previous walk
 * the active queue by matching paths and wrap around at both ends. Every release goes through
 * cleanupPlayer, which stops the task, frees the player and clears the effect holder's reference,
 * and every change is reported through PlayerEvents.
 */
package music;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Handler;
import android.os.Looper;

import com.obnebex.saaxplayer.Models.SongDetail;

import app.music.AudioEffectHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The music screen's player: one MediaPlayer for PlaybackState.currentSong, the queue in
 * PlaybackState.songs (or its shuffled copy while shuffleEnabled), repeatMode 1 to start the
 * queue again after its last song (0 stops there), and the events of PlayerEvents.
 */
public class PlayerManager {

    private static PlayerManager instance;

    public MediaPlayer mediaPlayer;
    public int repeatMode = 0;
    public boolean shuffleEnabled = false;
    public int resumeCount = 0;
    /**
     * Holds the millisecond position of the last resume seek; it is not reset when a song starts
     * from zero.
     */
    public int seekPosition = 0;
    /** True while nothing plays: paused, stopped, or no song started yet. */
    public boolean paused = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            SongDetail song = PlaybackState.currentSong;
            // Returning without reposting ends the loop, so updates stop once playback pauses or
            // the player is released, until something posts the task again.
            if (mediaPlayer == null || paused || song == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // getDuration can report a non-positive value when the length is unknown;
            // audioProgress then keeps its old value while audioProgressSec still advances.
            if (duration > 0) {
                // For example, 30 000 ms into a 120 000 ms song gives audioProgress 0.25 and
                // audioProgressSec 30.
                song.audioProgress = position / (float) duration;
            }
            song.audioProgressSec = position / 1000;
            PlayerEvents.getInstance().postEvent(PlayerEvents.EVENT_PROGRESS, song);
            handler.postDelayed(this, 500);
        }
    };

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public boolean isCurrentSong(SongDetail song) {
        SongDetail current = PlaybackState.currentSong;
        // Songs are matched by path rather than by object, so a SongDetail read back from JSON
        // still counts as the current song.
        return song != null && current != null && current.path != null && current.path.equals(song.path);
    }

    /**
     * Makes songs the queue and plays song from it. The current song, when paused or restored, goes
     * on from where it stopped. type and listId tell where the list came from (1 and -1: a plain
     * list).
     */
    public void play(ArrayList<SongDetail> songs, SongDetail song, int type, int listId) {
        // The queue is a copy, so later changes to the caller's list do not alter it.
        PlaybackState.songs = new ArrayList<>(songs);
        // The shuffled copy is cleared on every call and filled only while shuffle is on. Turning
        // shuffle on later leaves it empty until play is called again, and queue() meanwhile falls
        // back to songs.
        PlaybackState.shuffledSongs = new ArrayList<>();
        if (shuffleEnabled) {
            PlaybackState.shuffledSongs.addAll(songs);
            Collections.shuffle(PlaybackState.shuffledSongs);
        }
        if (isCurrentSong(song)) {
            play(PlaybackState.currentSong);
        } else {
            startSong(song, false);
        }
    }

    /** Resumes the current song, or starts it at its saved progress when no player holds it. */
    public void play(SongDetail song) {
        if (song == null) {
            return;
        }
        // If the song is already playing, nothing happens; if it is paused, it resumes in place
        // without a new player.
        if (mediaPlayer != null && isCurrentSong(song)) {
            if (paused) {
                mediaPlayer.start();
                paused = false;
                // Restarts the progress loop that pause stopped.
                handler.post(progressTask);
                PlayerEvents.getInstance().postEvent(PlayerEvents.EVENT_PLAY_STATE, song);
            }
            return;
        }
        // A different song also reaches this call and starts at its own saved audioProgress rather
        // than from zero.
        startSong(song, true);
    }

    public void pause(SongDetail song) {
        // The call is ignored for any song other than the current one, when playback is already
        // paused, or when there is no player.
        if (mediaPlayer == null || paused || !isCurrentSong(song)) {
            return;
        }
        mediaPlayer.pause();
        paused = true;
        handler.removeCallbacks(progressTask);
        PlayerEvents.getInstance().postEvent(PlayerEvents.EVENT_PLAY_STATE, song);
    }

    /** fromCompletion is true when the song ended by itself; then repeatMode 0 stops after the last one. */
    public void playNext(boolean fromCompletion) {
        ArrayList<SongDetail> queue = queue();
        if (queue.isEmpty()) {
            return;
        }
        // A current song that is missing from the queue gives -1, so next becomes 0 and playback
        // starts at the head of the queue.
        int next = indexOf(queue, PlaybackState.currentSong) + 1;
        if (next >= queue.size()) {
            // For example, a 3-song queue at index 2 gives next 3. On completion with repeatMode
            // 0, the progress is reset and playback stops; in every other case it wraps to index
            // 0.
            if (fromCompletion && repeatMode == 0) {
                PlaybackState.currentSong.audioProgress = 0;
                PlaybackState.currentSong.audioProgressSec = 0;
                // Passing a null context is fine here only because saveSong is false.
                cleanupPlayer(null, true, false);
                return;
            }
            next = 0;
        }
        startSong(queue.get(next), false);
    }

    public void playPrevious() {
        ArrayList<SongDetail> queue = queue();
        if (queue.isEmpty()) {
            return;
        }
        // Index 0, or a song that is not in the queue, wraps around to the last song.
        int previous = indexOf(queue, PlaybackState.currentSong) - 1;
        if (previous < 0) {
            previous = queue.size() - 1;
        }
        startSong(queue.get(previous), false);
    }

    /** Releases the player. notify posts EVENT_PLAYBACK_STOPPED; saveSong keeps the song as the last one. */
    public void cleanupPlayer(Context context, boolean notify, boolean saveSong) {
        // The task is removed first so it cannot read a released player.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states; the error is logged
                // so that release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            // The holder's reference is cleared only while it still points at this player, so a
            // player stored there by other code is left alone.
            if (AudioEffectHolder.getInstance().player == mediaPlayer) {
                AudioEffectHolder.getInstance().player = null;
            }
            mediaPlayer = null;
        }
        paused = true;
        // Saving the song requires a non-null context.
        if (saveSong && PlaybackState.currentSong != null) {
            PlaybackState.saveLastSong(context, PlaybackState.currentSong);
        }
        if (notify) {
            PlayerEvents.getInstance().postEvent(PlayerEvents.EVENT_PLAYBACK_STOPPED, PlaybackState.currentSong);
        }
    }

    private ArrayList<SongDetail> queue() {
        // An empty shuffled copy falls back to the plain list even while shuffle is on.
        return shuffleEnabled && !PlaybackState.shuffledSongs.isEmpty() ? PlaybackState.shuffledSongs : PlaybackState.songs;
    }

    private int indexOf(ArrayList<SongDetail> queue, SongDetail song) {
        for (int i = 0; i < queue.size(); i++) {
            // Null entries and songs without a path never match. The first equal path wins, so
            // duplicate songs resolve to the earliest one.
            if (song != null && queue.get(i) != null && song.path != null && song.path.equals(queue.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    /** Plays song from its start, or from its saved audioProgress when resume is true. */
    private void startSong(SongDetail song, boolean resume) {
        // The old player is released without a stop event, since SONG_CHANGED follows.
        cleanupPlayer(null, false, false);
        PlaybackState.currentSong = song;
        if (!resume) {
            song.audioProgress = 0;
            song.audioProgressSec = 0;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(song.path);
            // prepare is synchronous and runs on the calling thread; a bad path or format throws
            // and falls through to the outer catch.
            mediaPlayer.prepare();
            // Completion advances with fromCompletion set to true, which lets repeatMode 0 stop at
            // the end of the queue.
            mediaPlayer.setOnCompletionListener(player -> playNext(true));
            // The equalizer screen works on the effects of this session, as on the video player's.
            try {
                AudioEffectHolder.getInstance().player = mediaPlayer;
                AudioEffectHolder.getInstance().equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
                AudioEffectHolder.getInstance().bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
                AudioEffectHolder.getInstance().presetReverb = new PresetReverb(0, mediaPlayer.getAudioSessionId());
                AudioEffectHolder.getInstance().equalizer.setEnabled(AudioEffectHolder.getInstance().enabled);
                AudioEffectHolder.getInstance().bassBoost.setEnabled(AudioEffectHolder.getInstance().enabled);
                AudioEffectHolder.getInstance().presetReverb.setEnabled(AudioEffectHolder.getInstance().enabled);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            if (resume && song.audioProgress > 0) {
                // For example, a 200 000 ms song with audioProgress 0.5 seeks to 100 000 ms.
                seekPosition = (int) (mediaPlayer.getDuration() * song.audioProgress);
                mediaPlayer.seekTo(seekPosition);
            }
            mediaPlayer.start();
            paused = false;
            handler.post(progressTask);
        } catch (Exception e) {
            e.printStackTrace();
            cleanupPlayer(null, false, false);
        }
        // The event is posted even when starting failed, so listeners see the new current song
        // either way.
        PlayerEvents.getInstance().postEvent(PlayerEvents.EVENT_SONG_CHANGED, song, true);
    }
}
