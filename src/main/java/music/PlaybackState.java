/*
 * Static holders shared across the music screens, so whatever is stored here lasts for the whole
 * process. PlayerManager.play replaces the queue and its shuffled copy as whole new lists.
 */
package music;

import android.content.Context;

import com.google.gson.Gson;
import com.obnebex.saaxplayer.Models.SongDetail;

import java.util.ArrayList;

/**
 * What the music player is playing: the current song, the queue and its shuffled copy. The last
 * song is kept as JSON under "lastplaysong" in "DMPlayer", where MusicManActvity.onResume reads it.
 */
public class PlaybackState {

    public static SongDetail currentSong;
    public static ArrayList<SongDetail> songs = new ArrayList<>();
    public static ArrayList<SongDetail> shuffledSongs = new ArrayList<>();

    public static void saveLastSong(Context context, SongDetail song) {
        // The song is stored as a single Gson JSON string, and apply writes it in the background.
        context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit().putString("lastplaysong", new Gson().toJson(song)).apply();
    }
}
