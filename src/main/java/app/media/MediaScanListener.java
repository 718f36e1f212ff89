/*
 * Callbacks through which a MediaScanner batch reports each file's result and its completion.
 */
package app.media;

import android.net.Uri;

/** Progress of a {@link MediaScanner} run: one call per scanned file, then one at the end. */
public interface MediaScanListener {

    void onFileScanned(String path, Uri uri);

    void onScanFinished(String[] paths);
}
