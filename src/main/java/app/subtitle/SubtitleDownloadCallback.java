/*
 * Decodes a downloaded subtitle and writes it to app-private storage. onResponse takes the first
 * array entry and reads its "data" member as Base64 text of gzip-compressed bytes. It inflates
 * those bytes in memory and writes them to a file named after the selected SubtitleInfo with a
 * "[code].srt" suffix. On a first download it marks the subtitle downloaded, refreshes the list
 * and saves it through SubtitleStore. finishDownload runs after the write succeeds or throws, but
 * the error paths before the try and onFailure skip it.
 */
package app.subtitle;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.obnebex.saaxplayer.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import app.subtitles.SubtitlePresenter;

import app.util.FileUtils;

import xmlrpc.MethodResponse;
import xmlrpc.Value;
import xmlrpc.Member;

import app.model.EncodedSubtitle;
import model.SubtitleInfo;

import storage.SubtitleStore;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extracts the subtitle and stores it in a file.
 */
public class SubtitleDownloadCallback extends ApiCallback {

    public final DownloadListener callback;

    public interface DownloadListener {
    }

    public SubtitleDownloadCallback(DownloadListener listener) {
        this.callback=listener;
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Value> entries=parseEntries(response);
        if(entries==null || entries.size()==0) {
            Log.e(toString(),"Not found values in response");
            ((SubtitlePresenter) callback).onError();
            return;
        }
        Value subtitleRawEntry= entries.get(0);
        EncodedSubtitle encodedSubtitle=null;
        for (int i = 0; i < subtitleRawEntry.struct.fields.size(); i++) {
            if(subtitleRawEntry.struct.fields.get(i).key.equals("data")) {
                encodedSubtitle=new EncodedSubtitle(subtitleRawEntry.struct.fields.get(i).value.string);
                break;
            }
        }
        // An answer without "data" ends in the error path.
        if(encodedSubtitle==null) {
            Log.e(toString(),"Not found subtitle data in response");
            ((SubtitlePresenter) callback).onError();
            return;
        }

        SubtitlePresenter presenter=(SubtitlePresenter) callback;
        SubtitleInfo subtitle=presenter.selectedSubtitle;
        // A subtitle not yet downloaded has its name passed through validFileName, while a
        // downloaded one keeps the name stored earlier.
        String fileName=presenter.fileName=subtitle.fileName;
        if(!subtitle.downloaded) {
            presenter.fileName=FileUtils.validFileName(presenter.context, fileName);
        }
        // The suffix is added once. With languageCode "en", "movie" becomes "movie[en].srt", while
        // "movie[en].srt" stays unchanged, so srtName and presenter.fileName end up equal.
        String srtName=presenter.fileName=presenter.fileName.endsWith("[" + presenter.languageCode + "].srt") ? presenter.fileName : presenter.fileName + "[" + presenter.languageCode + "].srt";
        try {
            Context context=presenter.context;
            byte[] compressed=Base64.decode(encodedSubtitle.data, Base64.DEFAULT);
            ByteArrayInputStream input=new ByteArrayInputStream(compressed);
            // The 32 sets the inflater's input buffer size, and the output buffer starts at the
            // compressed length and grows as needed.
            GZIPInputStream gzip=new GZIPInputStream(input, 32);
            ByteArrayOutputStream output=new ByteArrayOutputStream(compressed.length);
            byte[] buffer=new byte[32];
            int read;
            while ((read=gzip.read(buffer))!=-1) {
                output.write(buffer, 0, read);
            }
            gzip.close();
            input.close();
            // The bytes are written unchanged, with no text decoding.
            byte[] decompressed=output.toByteArray();
            // MODE_PRIVATE: an existing file of the same name is overwritten.
            try (FileOutputStream file=context.openFileOutput(FileUtils.validFileName(context, srtName), Context.MODE_PRIVATE)) {
                file.write(decompressed);
            }
            // Only a first download updates the name, the adapter and the stored entry. A repeat
            // download rewrites the file and skips this block.
            SubtitleInfo current=presenter.selectedSubtitle;
            if(!current.downloaded) {
                current.downloaded=true;
                current.fileName=presenter.fileName;
                presenter.view.subtitleView.recyclerView.getAdapter().notifyDataSetChanged();
                new SubtitleStore().save(presenter.selectedSubtitle, presenter.movieInfo.path);
            }
            presenter.newSubtitlesDownloaded=true;
            Toast.makeText(presenter.context, R.string.text_subtitle_downloaded_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(presenter.context, R.string.text_error_saving_subtitle, Toast.LENGTH_SHORT).show();
            if(e.getMessage()==null) {
                Log.e(presenter.toString(), "Exception at saving subtitle, and null error");
            } else {
                Log.e(presenter.toString(), e.getMessage());
            }
        } finally {
            // Runs after success, after an IOException, and before any runtime exception
            // propagates.
            presenter.view.finishDownload();
        }
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable throwable) {
        if(throwable!=null) {
            if(throwable.getMessage()!=null) {
                Log.e(toString(),throwable.getMessage());
            }
        }
        ((SubtitlePresenter) callback).onError();
    }
}
