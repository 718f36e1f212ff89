/*
 * A TextView that shows subtitle text in step with a MediaPlayer. setCaptionsSource parses a
 * SubRip file into cues keyed by their start in ms. run, posted on the view's queue, asks
 * getCaption for the text at the player's position, updates the text and visibility, and posts
 * itself again while a player is set. setPlayer, setCaptionsSource and attaching to a window all
 * restart this loop, and detaching stops it.
 */
package com.obnebex.saaxplayer.videoplayer.subtitle;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the caption of the player's current position. The cues of a subtitle file are kept by
 * their start time, and the view checks the position every 50 ms while it has a player.
 * Clearing subtitleFile and subtitleCues removes the captions.
 */
public class ZoomableCaptionsView extends AppCompatTextView implements Runnable {

    public enum CaptionsFormat {
        SUBRIP
    }

    /**
     * One caption: shown from its start time (the key in subtitleCues) until end, in ms.
     */
    public static class Cue {
        public final long end;
        public final String text;

        public Cue(long end, String text) {
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Milliseconds between caption checks.
     */
    public static final int UPDATE_INTERVAL = 50;

    public File subtitleFile;
    public TreeMap<Long, Cue> subtitleCues = new TreeMap<>();
    public MediaPlayer player;

    public ZoomableCaptionsView(Context context) {
        super(context);
    }

    public ZoomableCaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
        // The pending run is removed before posting, so only one polling loop runs.
        removeCallbacks(this);
        post(this);
    }

    /**
     * Reads the file as the given format. A file that cannot be read leaves no captions.
     */
    public void setCaptionsSource(File file, CaptionsFormat format) {
        // Stays empty when parsing fails, so the captions of an unreadable file are cleared rather
        // than left over from the previous file.
        TreeMap<Long, Cue> cues = new TreeMap<>();
        try {
            if (format == CaptionsFormat.SUBRIP) {
                cues = parseSubRip(file);
            }
        } catch (IOException | RuntimeException e) {
            // a time line that is not "hh:mm:ss,mmm" makes the file unreadable too
            e.printStackTrace();
        }
        subtitleFile = file;
        subtitleCues = cues;
        removeCallbacks(this);
        post(this);
    }

    /**
     * SubRip: blocks of an index line, a "00:00:01,000 --> 00:00:02,500" line and text lines,
     * separated by blank lines.
     */
    public static TreeMap<Long, Cue> parseSubRip(File file) throws IOException {
        TreeMap<Long, Cue> cues = new TreeMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Strips a byte order mark, which would otherwise stay at the start of the first
                // line.
                line = line.replace("\uFEFF", "").trim();
                // Index lines and any stray lines are skipped until a timing line starts the next
                // block.
                if (!line.contains("-->")) {
                    continue;
                }
                String[] times = line.split("-->");
                long start = parseTime(times[0]);
                long end = parseTime(times[1]);
                StringBuilder text = new StringBuilder();
                // Text lines run up to a blank line or the end of the file and are joined with
                // newlines.
                while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line.trim());
                }
                // When two cues share a start time, only the later one is kept.
                cues.put(start, new Cue(end, text.toString()));
            }
        } finally {
            reader.close();
        }
        return cues;
    }

    /**
     * "hh:mm:ss,mmm" to ms.
     */
    public static long parseTime(String time) {
        // Only the first whitespace-separated token counts, so any settings after the end time are
        // dropped, and either ',' or '.' may come before the ms. Example: "01:02:03,004" gives
        // 3600000 + 120000 + 3000 + 4 = 3723004 ms.
        String[] parts = time.trim().split("\\s+")[0].split("[:,.]");
        return Long.parseLong(parts[0]) * 3600000L + Long.parseLong(parts[1]) * 60000L
                + Long.parseLong(parts[2]) * 1000L + Long.parseLong(parts[3]);
    }

    /**
     * The cue that started last at or before the position, while it has not ended.
     */
    public String getCaption(long position) {
        Map.Entry<Long, Cue> entry = subtitleCues == null ? null : subtitleCues.floorEntry(position);
        // The end time is inclusive. Example: with a cue starting at 1000 and ending at 2500 and
        // another starting at 5000, position 2500 shows the first cue and position 3000 shows
        // nothing.
        if (entry == null || position > entry.getValue().end) {
            return null;
        }
        return entry.getValue().text;
    }

    @Override
    public void run() {
        String caption = null;
        if (player != null) {
            try {
                caption = getCaption(player.getCurrentPosition());
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
        setText(caption);
        // INVISIBLE keeps the view's space in the layout while no caption is shown.
        setVisibility(caption == null ? View.INVISIBLE : View.VISIBLE);
        // Without a player, the view is cleared once and the loop stops.
        if (player != null) {
            postDelayed(this, UPDATE_INTERVAL);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the loop, so attaching starts it again.
        removeCallbacks(this);
        post(this);
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
