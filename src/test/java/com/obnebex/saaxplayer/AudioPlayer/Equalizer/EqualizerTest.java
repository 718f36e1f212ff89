/*
 * Checks the equalizer screen end to end, opened from the music screen, the home overflow menu and
 * the video player. Three shadows make the audio effects answer as a device does: an equalizer
 * with a level range and two presets, a bass boost that can be made unsupported, and a reverb at
 * preset 0. Before each test the static effect settings and the shared effect holder are reset.
 * Each test then moves through the real activities with AppStart and checks both the widgets and
 * the effects in the holder; stopMusic afterwards releases the player and empties the song lists.
 */
package com.obnebex.saaxplayer.AudioPlayer.Equalizer;

import static com.obnebex.saaxplayer.AppStart.idle;
import static com.obnebex.saaxplayer.AppStart.tapRow;
import static com.obnebex.saaxplayer.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.AudioPlayer.Equalizer.Extera.CircleSeekBar;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Optional;

import app.music.AudioEffectHolder;
import equalizer.AudioEffectsSettings;
import music.PlaybackState;
import music.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The equalizer screen (issue 6), reached from the app's start in each of its three ways. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerTest.DeviceEqualizer.class, EqualizerTest.DeviceBassBoost.class, EqualizerTest.DevicePresetReverb.class})
public class EqualizerTest {

    /** Robolectric's equalizer with what a device reports: a level range and two presets with their band levels. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Rows are indexed by preset and columns by band; each level lies in the reported range of
         * -1500 to 1500, and a bar's progress is level plus 1500, so Rock's row gives 2000, 1800,
         * 1400, 1800, 2000.
         */
        static final short[][] LEVELS = {{0, 0, 0, 0, 0}, {500, 300, -100, 300, 500}};
        static final String[] NAMES = {"Normal", "Rock"};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // The key's first int names the parameter, and for a preset name the second int is the
            // preset index; the duplicate leaves the caller's buffer position and order untouched.
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer v = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            switch (k.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    v.putShort((short) -1500).putShort((short) 1500);
                    break;
                case 7: // number of presets
                    v.putShort((short) NAMES.length);
                    break;
                case 8: // preset name
                    // A zero byte ends the name, as in a C string.
                    v.put(NAMES[k.getInt(4)].getBytes()).put((byte) 0);
                    break;
                default:
                    return super.getDefaultParameter(key);
            }
            // Flip sets the limit to the bytes written, so the reply carries only those, e.g. four
            // bytes for the level range.
            v.flip();
            return Optional.of(v);
        }

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            int result = super.native_setParameter(psize, param, vsize, value);
            // After the preset is stored as usual, its five band levels are written too, as a
            // device does when a preset is chosen; the preset must be 0 or 1, the rows of LEVELS.
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                for (int band = 0; band < 5; band++) {
                    byte[] bandKey = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                    super.native_setParameter(8, bandKey, 2, ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(LEVELS[preset][band]).array());
                }
            }
            return result;
        }
    }

    /** A device's bass boost starts supported at strength 0 (Robolectric answers 4 bytes for a short). */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        /** False for a device without bass boost: creating one fails there. */
        static boolean supported = true;

        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            // Throwing from the constructor makes new BassBoost fail, so the app is left without a
            // bass boost and must get by with a null one.
            if (!supported) {
                throw new IllegalArgumentException("Effect type: bass boost not supported.");
            }
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // The strength parameter gets two zero bytes, a short of 0; every other parameter gets
            // four zero bytes.
            return Optional.of(ByteBuffer.allocate(key.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH ? 2 : 4));
        }
    }

    /** A device's preset reverb starts at preset 0. */
    @Implements(PresetReverb.class)
    public static class DevicePresetReverb extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            return Optional.of(ByteBuffer.allocate(2));
        }
    }

    // Set by the navigation helpers; eq is the open equalizer screen that tabs and dial read from.
    MainActivity main;
    Intent musicIntent;
    ActivityController<MusicManActvity> musicController;
    MusicManActvity music;
    EqualizerActivity eq;

    /** What a new process starts with. */
    @Before
    public void freshProcess() {
        // These statics and the holder singleton outlive a test, so they are emptied here; a test
        // also calls this midway to start over as a new process would.
        AudioEffectsSettings.enabled = false;
        AudioEffectsSettings.bandsLoaded = false;
        AudioEffectsSettings.bandLevelValues = new int[5];
        AudioEffectsSettings.presetIndex = 0;
        AudioEffectsSettings.controllerLevel = 0;
        AudioEffectsSettings.bassLevel = 0;
        AudioEffectsSettings.config = null;
        DeviceBassBoost.supported = true;
        AudioEffectHolder holder = AudioEffectHolder.getInstance();
        holder.equalizer = null;
        holder.bassBoost = null;
        holder.presetReverb = null;
        holder.enabled = false;
        holder.player = null;
    }

    @After
    public void stopMusic() {
        if (music != null) {
            // Listeners go before the player is cleaned up, and the static queue and current song
            // are emptied so the next test starts with none.
            music.unregisterListeners();
        }
        PlayerManager.getInstance().cleanupPlayer(null, false, false);
        PlaybackState.currentSong = null;
        PlaybackState.songs = new ArrayList<>();
        PlaybackState.shuffledSongs = new ArrayList<>();
    }

    static AudioEffectHolder holder() {
        return AudioEffectHolder.getInstance();
    }

    /** Starts the app: MainActivity opens the music screen at once; a song is played from its Audio tab. */
    void startAndPlayMusic() throws Exception {
        AppStart.putMedia("Music/song.mp3", 120_000);
        main = AppStart.startMain();
        // Taking the music screen's intent both builds that screen and empties main's queue, so a
        // later follow(main) meets only the equalizer.
        musicIntent = shadowOf(main).getNextStartedActivity();
        musicController = Robolectric.buildActivity(MusicManActvity.class, musicIntent).setup();
        music = musicController.get();
        idle(500);
        music.findViewById(R.id.cd_songs).performClick();
        // Songs arrive from a background loader through the main looper, so this polls until the
        // one stored file is listed.
        waitFor(() -> music.audioFragment.songs.size() == 1);
        idle(500);
        RecyclerView songs = music.audioFragment.recyclerView;
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        // The holder's player must be the very MediaPlayer in use, or the effects would sit on
        // another audio session.
        assertSame(PlayerManager.getInstance().mediaPlayer, holder().player);
    }

    EqualizerActivity follow(Activity from) {
        eq = AppStart.follow(from, EqualizerActivity.class);
        // Gives the screen's posted setup 100 ms before the tests read it.
        idle(100);
        return eq;
    }

    EqualizerActivity fromMusic() throws Exception {
        startAndPlayMusic();
        music.findViewById(R.id.iv_equalizer).performClick();
        return follow(music);
    }

    /** Back from the music screen (the song plays on), then the home screen's overflow menu. */
    EqualizerActivity fromHome() throws Exception {
        startAndPlayMusic();
        music.onBackPressed();
        return fromHomeMenu();
    }

    EqualizerActivity fromHomeMenu() {
        main.findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the equalizer item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.equalizer));
        return follow(main);
    }

    /** The home screen's video list: the folder, then the video; then the player's equalizer button. */
    EqualizerActivity fromVideo() throws Exception {
        AppStart.putMedia("Movies/clip.mp4", 600_000);
        main = AppStart.startMain();
        // Discards the music screen intent that MainActivity starts at once, so follow(main) below
        // meets the video player's intent.
        shadowOf(main).getNextStartedActivity();
        // One second lets the scan fill the folder list; the first tap opens the folder and the
        // second plays its only video.
        idle(1000);
        tapRow(main.findViewById(R.id.recycleview), 0);
        tapRow(main.findViewById(R.id.recycleview_video), 0);
        ZoomablePlayerScreenActivity2 player = AppStart.follow(main, ZoomablePlayerScreenActivity2.class);
        idle(1500);
        player.findViewById(R.id.img_equalizer).performClick();
        return follow(player);
    }

    /** A finger put down and lifted at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart with no meta state make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    TabLayout tabs() {
        return eq.findViewById(R.id.viewpagertab);
    }

    CircleSeekBar dial(int id) {
        return eq.findViewById(id);
    }

    static int dialValue(CircleSeekBar dial) {
        // Reads the dial's private field by name, so renaming curProcess breaks these checks.
        return ReflectionHelpers.getField(dial, "curProcess");
    }

    @Test
    public void switchFromHomeMenuTurnsTheMusicSessionsEffectsOnAndOffAndBlocksTheControls() throws Exception {
        fromHome();
        SwitchCompat on = eq.findViewById(R.id.equalizer_switch);
        View blocker = eq.findViewById(R.id.equalizerBlocker);
        // Reached from the home menu while music plays, the screen opens with the switch on, all
        // three effects enabled and the blocker hidden.
        assertTrue(on.isChecked());
        assertTrue(holder().equalizer.getEnabled() && holder().bassBoost.getEnabled() && holder().presetReverb.getEnabled());
        assertEquals(View.GONE, blocker.getVisibility());

        on.performClick();
        assertFalse(holder().enabled || AudioEffectsSettings.enabled);
        assertFalse(holder().equalizer.getEnabled() || holder().bassBoost.getEnabled() || holder().presetReverb.getEnabled());
        assertEquals(View.VISIBLE, blocker.getVisibility());
        // The visible blocker takes the touch, so it never reaches the controls beneath it.
        assertTrue(blocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void presetTabsFromVideoPlayerListTheDevicePresetsAndApplyOneToTheBars() throws Exception {
        fromVideo();
        // One Custom tab plus one per device preset, so tab index is preset plus one: tab 2 is
        // preset 1, Rock, while presetIndex keeps the tab index 2.
        assertEquals(3, tabs().getTabCount());
        assertEquals("Custom", tabs().getTabAt(0).getText().toString());
        assertEquals("Rock", tabs().getTabAt(2).getText().toString());

        tabs().getTabAt(2).select();
        assertEquals(1, holder().equalizer.getCurrentPreset());
        assertEquals(2, AudioEffectsSettings.presetIndex);
        // Rock's levels plus 1500: 500 gives 2000 and -100 gives 1400.
        int[] progress = {2000, 1800, 1400, 1800, 2000};
        for (int i = 0; i < 5; i++) {
            assertEquals(progress[i], eq.bandSeekBars[i].getProgress());
        }
    }

    @Test
    public void bandBarFromMusicScreenSetsItsLevelAndSelectsCustom() throws Exception {
        fromMusic();
        tabs().getTabAt(2).select();
        SeekBar bar = eq.bandSeekBars[2];
        // A tap at three quarters of the width puts the bar past 1500, a positive level.
        touch(bar, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
        assertTrue(bar.getProgress() > 1500);
        // The level is progress minus 1500 in both the effect and the settings, and moving a bar
        // sends the selection back to Custom, tab 0.
        assertEquals(bar.getProgress() - 1500, holder().equalizer.getBandLevel((short) 2));
        assertEquals(bar.getProgress() - 1500, AudioEffectsSettings.bandLevelValues[2]);
        assertEquals(0, tabs().getSelectedTabPosition());
        assertEquals(0, AudioEffectsSettings.config.presetIndex);
    }

    @Test
    public void bassAndThreeDDialsSetStrengthAndReverbPresetAndMoveTheirBars() throws Exception {
        fromMusic();
        CircleSeekBar bass = dial(R.id.picker);
        // The bass dial is tapped at its bottom centre and the 3D dial at its left middle; the
        // expected numbers are what the app's dials give for those points.
        touch(bass, bass.getWidth() / 2f, bass.getHeight());
        assertEquals(500, holder().bassBoost.getRoundedStrength());
        assertEquals(500, ((ProgressBar) eq.findViewById(R.id.progressBar)).getProgress());

        CircleSeekBar threeD = dial(R.id.picker_controller3D);
        touch(threeD, 0, threeD.getHeight() / 2f);
        assertEquals(4, holder().presetReverb.getPreset());
        assertEquals(45, ((ProgressBar) eq.findViewById(R.id.pb_controller3D)).getProgress());
    }

    @Test
    public void settingsComeBackOnReopeningAndAfterARestartOnTheVideoSession() throws Exception {
        fromMusic();
        tabs().getTabAt(2).select();
        CircleSeekBar bass = dial(R.id.picker);
        touch(bass, bass.getWidth() / 2f, bass.getHeight());
        CircleSeekBar threeD = dial(R.id.picker_controller3D);
        touch(threeD, 0, threeD.getHeight() / 2f);
        ((SwitchCompat) eq.findViewById(R.id.equalizer_switch)).performClick();
        eq.onBackPressed();

        // Reopening from the music screen must bring back the switch, the selected tab and both
        // dials as they were left.
        music.findViewById(R.id.iv_equalizer).performClick();
        follow(music);
        assertFalse(((SwitchCompat) eq.findViewById(R.id.equalizer_switch)).isChecked());
        assertEquals(2, tabs().getSelectedTabPosition());
        assertEquals(500, dialValue(dial(R.id.picker)));
        assertEquals(40, dialValue(dial(R.id.picker_controller3D)));

        // Leaving the music screen keeps the settings; then the app starts again in a new process.
        musicController.pause().stop();
        // With every known static cleared, the preset, strength and reverb seen on the video
        // session below can come only from saved settings.
        stopMusic();
        freshProcess();
        fromVideo();
        assertEquals(1, holder().equalizer.getCurrentPreset());
        assertEquals(500, holder().bassBoost.getRoundedStrength());
        assertEquals(4, holder().presetReverb.getPreset());
        assertEquals(2, tabs().getSelectedTabPosition());
        assertEquals(2000, eq.bandSeekBars[0].getProgress());
        assertEquals(500, dialValue(dial(R.id.picker)));
        assertEquals(40, dialValue(dial(R.id.picker_controller3D)));
    }

    @Test
    public void onADeviceWithoutBassBoostTheSwitchStillTurnsTheEffectsOff() throws Exception {
        // Set before any navigation, so creating the bass boost fails from the first attempt.
        DeviceBassBoost.supported = false;
        fromMusic();
        assertEquals(null, holder().bassBoost);
        eq.findViewById(R.id.equalizer_switch).performClick();
        assertFalse(holder().equalizer.getEnabled() || AudioEffectsSettings.enabled);
        assertEquals(View.VISIBLE, eq.findViewById(R.id.equalizerBlocker).getVisibility());
    }

    @Test
    public void withoutAnyPlayerTheHomeMenusScreenOffersOnlyCustomAndTheSwitchOnlyMovesTheBlocker() throws Exception {
        // No song is played, so there is no player and only the Custom tab; the switch moves the
        // blocker but leaves both enabled flags false.
        main = AppStart.startMain();
        shadowOf(main).getNextStartedActivity();
        fromHomeMenu();
        assertEquals(1, tabs().getTabCount());
        assertEquals(View.VISIBLE, eq.findViewById(R.id.equalizerBlocker).getVisibility());
        eq.findViewById(R.id.equalizer_switch).performClick();
        assertEquals(View.GONE, eq.findViewById(R.id.equalizerBlocker).getVisibility());
        assertFalse(holder().enabled || AudioEffectsSettings.enabled);
    }

    @Test
    public void backButtonClosesTheScreen() throws Exception {
        fromVideo();
        eq.findViewById(R.id.equalizer_back_btn).performClick();
        assertTrue(eq.isFinishing());
    }
}
