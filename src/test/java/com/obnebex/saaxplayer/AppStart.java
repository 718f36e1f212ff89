/*
 * Drives a Robolectric app from launch to its screens and supplies the media and looper control
 * the tests need. putMedia writes a file, and feedDuration registers its duration with the
 * shadowed retriever and player. startMain installs the providers and grants storage before it
 * builds the splash. follow pops the next intent an activity started and builds that activity, so
 * each hop between screens uses up one intent. idle and waitFor drive the shared main looper,
 * where background results arrive, and tapRow lays out a list and clicks one of its rows.
 */
package com.obnebex.saaxplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as a device would, for the tests and the start command. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Puts a media file into external storage and feeds its duration to the platform's
     * MediaMetadataRetriever and MediaPlayer, as a device's decoder would report it.
     */
    public static File putMedia(String relativePath, long durationMs) throws IOException {
        // Resolves under the emulated external storage root, so "Music/song.mp3" lands in its
        // Music folder; mkdirs does nothing when the folder already exists.
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes are never decoded: each is the path's hash plus its index, cut to a
            // byte, so the content depends only on the path, and all playback facts come from
            // feedDuration.
            byte[] data = new byte[4096];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (relativePath.hashCode() + i);
            }
            out.write(data);
        }
        feedDuration(file, durationMs);
        return file;
    }

    /** Feeds the duration of a file already in storage to the retriever and the player. */
    public static void feedDuration(File file, long durationMs) {
        String path = file.getAbsolutePath();
        // Both shadows key by the absolute path, so the app sees the duration only when it opens
        // that same path; the retriever gets decimal milliseconds and the player an int, e.g.
        // 120000 for a two-minute song.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /**
     * Installs what a device has before the app's screens start: the manifest's lifecycle-process
     * provider (Robolectric installs no manifest provider) and the media store (the stand-in).
     */
    public static void installProviders() {
        // These must exist before any screen starts because Robolectric installs no manifest
        // providers; "media" is the MediaStore authority, so media queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.obnebex.saaxplayer.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Installs the providers, grants storage, runs the splash past its 3 seconds and starts the
     * screen it opens: MainActivity.
     */
    public static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        installProviders();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartScreenActivity splash = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // Moving the looper clock three seconds runs the splash's delayed start of the next
        // screen; follow then fails unless that screen is MainActivity.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return follow(splash, MainActivity.class);
    }

    /** Starts, as the system would, the activity that {@code from} started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a screen that started two
        // activities needs two calls, and a caller may discard the first.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lets the main looper run what is due in the given time. */
    public static void idle(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper run what is due in the given milliseconds. */
    public static void idle(long ms) {
        idle(Duration.ofMillis(ms));
    }

    /**
     * Sleeps 10 ms and runs the main looper, where the results of loader and scanner threads
     * arrive, turn by turn until the condition holds; fails after 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, Duration.ZERO, Duration.ofMillis(10));
    }

    /**
     * As {@link #waitFor(BooleanSupplier)}, but each turn sleeps {@code pause}, the time the
     * background threads get, and then lets {@code step} of the app's time pass (zero: runs only
     * what is due now), for work the app posts with a delay.
     */
    public static void waitFor(BooleanSupplier condition, Duration step, Duration pause) {
        // The ten-second limit is wall-clock time, apart from the looper clock that idle moves;
        // the condition is tested first, so one already true returns without sleeping or idling.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(pause.toMillis());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A zero step runs only tasks already due and leaves the clock alone; a 100 ms step
            // moves it 100 ms per turn, so delayed posts fire within a few turns.
            if (step.isZero()) {
                ShadowLooper.idleMainLooper();
            } else {
                idle(step);
            }
        }
    }

    /** Lays the list out and taps the row at that position, as a finger would. */
    public static void tapRow(RecyclerView list, int position) {
        // Measure specs of 0 are UNSPECIFIED; the fixed 320 by 2000 layout binds the rows, without
        // which findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }
}
