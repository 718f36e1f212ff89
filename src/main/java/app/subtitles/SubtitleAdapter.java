/*
 * Shows subtitle search results as a list, one row per SubtitleInfo, with file name, language, a
 * flag image and colours marking rows already downloaded. Rows are SubtitleViewHolder objects
 * given the listener held here; the list is shared by reference, so other code can change its
 * entries and then ask this adapter to redraw.
 */
package app.subtitles;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnebex.saaxplayer.R;

import java.util.List;

import model.SubtitleInfo;

import helpers.SqlHelper;

public class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: SubtitleLoadTask sets downloaded flags on these same objects,
     * and the view holder reads the clicked row from here.
     */
    public final List<SubtitleInfo> subtitles;
    /**
     * Passed to every view holder created here; the holder later casts it to SubtitleController.
     */
    public final SubtitleViewHolder.SubtitleClickListener listener;


    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = SqlHelper.inflate(parent, R.layout.recycler_item_subtitle_info, parent, false);


        return new SubtitleViewHolder(view, listener);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only one view type exists, and onCreateViewHolder always returns a SubtitleViewHolder,
        // so this cast holds for every row.
        SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) holder;

        SubtitleInfo subtitle = subtitles.get(position);

        subtitleViewHolder.nameView.setText(subtitle.fileName);

        subtitleViewHolder.languageView.setText(subtitle.languageName);
        // "do" is a Java keyword, so that flag drawable carries a different name
        int flagResource = subtitleViewHolder.context.getResources().getIdentifier(subtitle.isoCode.equals("do") ? "flag_do" : subtitle.isoCode, "drawable", subtitleViewHolder.context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, for example an ISO code with no
        // flag image, so the download icon is shown instead.
        if (flagResource < 1) {
            flagResource = R.drawable.download;
        }
        Glide.with(subtitleViewHolder.context)
                .load(flagResource)
                .into(subtitleViewHolder.selectIcon);

        int textColor;
        int backgroundColor;
        // Downloaded rows get white text on the downloaded colour. Other rows
        // get black text.
        if (subtitle.downloaded) {
            textColor = Color.WHITE;
            backgroundColor = ContextCompat.getColor(subtitleViewHolder.context, R.color.colorDownloadedSubtitle);
        } else {
            textColor = Color.BLACK;
            backgroundColor = ContextCompat.getColor(subtitleViewHolder.context, R.color.colorSubtitleNotDownloaded);
        }

        // Both text colours and the background are set on every bind, because a recycled row keeps
        // the colours of the subtitle it showed before.
        subtitleViewHolder.nameView.setTextColor(textColor);
        subtitleViewHolder.languageView.setTextColor(textColor);
        subtitleViewHolder.rootLayout.setBackgroundColor(backgroundColor);
    }

    public SubtitleAdapter(List<SubtitleInfo> subtitles, SubtitleViewHolder.SubtitleClickListener listener) {
        this.subtitles = subtitles;
        this.listener = listener;
    }
}
