/*
 * Runs as an AndroidX loader. onStartLoading returns the cached MovieInfo at once, or else starts
 * loadInBackground, which reads the file's size and computes its hash. The hash adds the
 * little-endian 64-bit words of the first and last 64 KiB chunks to the size. A read error returns
 * null and leaves the cache empty, so the next start tries again.
 */
package loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import media.MovieInfo;

/**
 * Works out, off the main thread, what the subtitle search sends for a video: its byte size and
 * its hash.
 */
public class SubtitleInfoLoader extends AsyncTaskLoader<MovieInfo> {
    public static final int HASH_CHUNK_SIZE = 64 * 1024;

    public final String moviePath;
    public MovieInfo movieInfo;

    public SubtitleInfoLoader(String moviePath, Context context) {
        super(context);
        this.moviePath = moviePath;
    }

    @Override
    public void onStartLoading() {
        // The cached result lets a restarted screen get its data without reading the file again.
        if (movieInfo != null) {
            deliverResult(movieInfo);
        } else {
            forceLoad();
        }
    }

    @Override
    public MovieInfo loadInBackground() {
        File file = new File(moviePath);
        try {
            movieInfo = new MovieInfo(computeHash(file), file.length(), moviePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return movieInfo;
    }

    /**
     * The service's video hash: the file size plus every 64-bit little-endian word of the first
     * and of the last 64 KiB, summed with overflow, as 16 hex digits.
     */
    public static String computeHash(File file) throws IOException {
        long size = file.length();
        // For a file smaller than 64 KiB, both reads cover the whole file, so its words are
        // counted twice.
        int chunk = (int) Math.min(HASH_CHUNK_SIZE, size);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        long hash = size;
        try {
            byte[] bytes = new byte[chunk];
            in.readFully(bytes);
            hash += sumWords(bytes);
            in.seek(size - chunk);
            in.readFully(bytes);
            hash += sumWords(bytes);
        } finally {
            in.close();
        }
        // %016x prints the long as unsigned two's-complement hex padded to 16 digits, so a sum
        // that overflowed into a negative value still gives 16 digits.
        return String.format(Locale.US, "%016x", hash);
    }

    public static long sumWords(byte[] bytes) {
        long sum = 0;
        // Trailing bytes that do not fill a full eight are skipped; with a 64 KiB chunk, every
        // byte is counted.
        for (int i = 0; i + 8 <= bytes.length; i += 8) {
            long word = 0;
            for (int b = 7; b >= 0; b--) {
                // Walking from byte 7 down to byte 0 puts bytes[i] in the low bits: the bytes 01
                // 00 00 00 00 00 00 00 give the word 1.
                word = (word << 8) | (bytes[i + b] & 0xff);
            }
            sum += word;
        }
        return sum;
    }
}
