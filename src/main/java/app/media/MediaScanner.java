/*
 * A scan starts with scanFiles, which connects to the scanner service; once connected, every path
 * is queued, and each completion bumps a counter until the whole batch is done, when the
 * connection closes and the listener hears the end.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Hands a batch of files to the platform's media scanner, so the media store picks up copied,
 * moved or deleted files. The listener hears of each file (on the scanner's thread) and of the end
 * of the batch (on the main thread).
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final MediaScanListener listener;
    private String[] paths = new String[0];
    private int scanned;

    public MediaScanner(Context context, MediaScanListener listener) {
        this.listener = listener;
        // The application context keeps the connection from holding on to an activity.
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public void scanFiles(List<String> files) {
        paths = files.toArray(new String[0]);
        scanned = 0;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // An empty batch gets no scan callbacks, so without this it would never finish.
        if (paths.length == 0) {
            finish();
            return;
        }
        for (String path : paths) {
            // A null MIME type lets the scanner work out the type from the file's extension.
            connection.scanFile(path, null);
        }
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        listener.onFileScanned(path, uri);
        if (++scanned == paths.length) {
            finish();
        }
    }

    private void finish() {
        connection.disconnect();
        // Listeners update their views at the end (AudioFragment2 directly), so it is told on the main thread.
        final String[] done = paths;
        new Handler(Looper.getMainLooper()).post(() -> listener.onScanFinished(done));
    }
}
