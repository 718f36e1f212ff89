/*
 * A single Robolectric test that starts the app as a device would and saves the screen the user
 * sees as a PNG. When -Dmedia names a folder, every regular file in it is copied into external
 * storage at the same relative path and given the -Dmedia.duration length. A SubtitleServer then
 * serves that folder, and its address is placed in subtitles.api.url. The test follows
 * MainActivity to the music screen, draws its decor view into a bitmap after a 500 ms idle, and
 * writes target/start-screen.png. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.obnebex.saaxplayer;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import subtitleserver.SubtitleServer;

/**
 * The start command (README): the app as a device starts it, on the media files of the folder given as
 * -Dmedia (none by default), each with the duration -Dmedia.duration (ms), and with the subtitle
 * service's stand-in serving that folder. Prints the screen on top (the music screen, which the home
 * screen opens over itself) once its lists have loaded, and leaves its picture in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // If the property is missing or empty, storage stays empty and no SubtitleServer is
        // started.
        String folder = System.getProperty("media");
        if (folder != null && !folder.isEmpty()) {
            Path from = Paths.get(folder);
            // The length is read in ms and defaults to 60000 when -Dmedia.duration is not set.
            long duration = Long.getLong("media.duration", 60000);
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk goes through all subfolders; a file at <media>/Music/a.mp3 lands at
                // Music/a.mp3 under external storage, and its parent folders are created first.
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    File to = new File(Environment.getExternalStorageDirectory(), from.relativize(file).toString());
                    to.getParentFile().mkdirs();
                    // Files.copy throws if the target already exists, so each run needs a fresh
                    // storage folder.
                    Files.copy(file, to.toPath());
                    // Each copied file is registered with the same length in ms.
                    AppStart.feedDuration(to, duration);
                }
            }
            // the online subtitle service's stand-in serves the same folder on this machine
            System.setProperty("subtitles.api.url", new SubtitleServer(from.toFile()).start(0));
        }
        // MainActivity opens the music screen over itself at once: that is the screen a user sees
        MusicManActvity music = AppStart.follow(AppStart.startMain(), MusicManActvity.class);
        // 500 ms of looper time lets the screen's lists load before it is drawn.
        AppStart.idle(500);

        View screen = music.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + music.getClass().getSimpleName() + "; picture: " + png.getAbsolutePath());
        // A non-empty file is the only check; what the picture shows is not asserted.
        assertTrue(png.length() > 0);
    }
}
