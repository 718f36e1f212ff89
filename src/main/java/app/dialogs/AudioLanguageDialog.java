/*
 * Shows the audio track names as a single-column list in a borderless dialog and switches the
 * player's audio track when a row is tapped. onCreateDialog builds the dialog and a
 * LanguageAdapter that reads the fragment's languages and selectedIndex. A tap marks the row and
 * rebinds the list. After 100 ms, ApplyLanguageTask casts the listener to ActivityHolder, selects
 * the mapped track on the shared media player, stores the row in per-file preferences and closes
 * the dialog. The listener must come through the three-argument constructor; without it onCreate
 * removes the fragment.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.controls.ActivityHolder;

import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

import java.io.File;
import java.util.List;

@SuppressLint({"ValidFragment"})
public class AudioLanguageDialog extends DialogFragment {
    public LanguageAdapter adapter;
    public Dialog dialog;
    public LanguageListener listener;
    // Row labels. Row i must match entry i of the player activity's audioTrackIndexes, since a tap
    // uses the row number to look up the track.
    public List<String> languages;
    public RecyclerView recyclerView;
    // Row drawn with the selected icon; a value matching no row leaves every row unselected.
    public int selectedIndex;

    public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class LanguageHolder extends RecyclerView.ViewHolder {
            public ImageView checkView;
            public TextView nameView;

            public LanguageHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_foldername);
                this.checkView = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }

        /**
         * Tied to one row. onBindViewHolder attaches a fresh listener on every bind, so a recycled
         * view never keeps an earlier row's position.
         */
        public class ItemClickListener implements OnClickListener {
            public final LanguageAdapter adapter;
            public final int position;

            public class ApplyLanguageTask implements Runnable {
                public ApplyLanguageTask() {
                }

                @Override
                public void run() {
                    // The listener must be an ActivityHolder or the cast throws. Example: tapping
                    // row 1 when audioTrackIndexes is [0, 2, 3] selects player track 2, while
                    // audioLanguageIndex and the stored preference both keep 1, the row number.
                    LanguageListener currentListener = AudioLanguageDialog.this.listener;
                    Dialog dialog = AudioLanguageDialog.this.dialog;
                    int position = ItemClickListener.this.position;
                    ActivityHolder activityHolder = (ActivityHolder) currentListener;

                    ZoomablePlayerScreenActivity2 playerActivity = activityHolder.activity;
                    ZoomableVideoPlayer player = playerActivity.player;
                    int trackIndex = playerActivity.audioTrackIndexes.get(position);
                    player.audioLanguageIndex = position;
                    ZoomableVideoPlayer.mediaPlayer.selectTrack(trackIndex);
                    // Preferences are kept per video under the file's own name, so a path ending
                    // in movie.mp4 saves to a file called movie.mp4 and each video remembers its
                    // row under the key Language.
                    String prefsName = new File(activityHolder.activity.currentPath).getName();
                    activityHolder.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt("Language", position).apply();
                    System.out.println("111 Audio Track ==== >>>>> " + position);
                    System.out.println("Load 222 Audio Track ==== >>>>> " + activityHolder.activity.audioTrackIndexes.get(position));
                    dialog.dismiss();
                }
            }

            public ItemClickListener(LanguageAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The selection changes first and the whole list is rebound, so the selected icon
                // moves to this row.
                AudioLanguageDialog.this.selectedIndex = this.position;
                this.adapter.notifyDataSetChanged();

                // The no-argument Handler posts to the looper of the main thread that runs
                // onClick. The 100 ms delay lets the rebound list show the new selection before
                // the track switches and the dialog closes.
                new Handler().postDelayed(new ApplyLanguageTask(), 100);
            }
        }

        public LanguageAdapter() {
        }

        @Override
        public int getItemCount() {
            // A null languages list throws here and is reported as zero rows, so the list is
            // empty.
            try {
                return AudioLanguageDialog.this.languages.size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LanguageHolder languageHolder = (LanguageHolder) holder;
            languageHolder.nameView.setText(AudioLanguageDialog.this.languages.get(position));

            if (position == AudioLanguageDialog.this.selectedIndex) {
                languageHolder.checkView.setImageResource(R.drawable.ic_language_selected);
            } else {
                languageHolder.checkView.setImageResource(R.drawable.ic_language_unselected);
            }

            languageHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_language_list, parent, false);
            return new LanguageHolder(view);
        }
    }

    public interface LanguageListener {
    }

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public AudioLanguageDialog() {
    }

    public AudioLanguageDialog(LanguageListener listener, List<String> languages, int selectedIndex) {
        this.listener = listener;
        this.languages = languages;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no listener, setShowsDialog(false) keeps the fragment from showing a dialog, and
        // dismiss removes it.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_audio_language);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.recyclerView = (RecyclerView) this.dialog.findViewById(R.id.rv_recentque);
        // A grid with one span lays the rows out in a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        this.adapter = new LanguageAdapter();
        this.recyclerView.setAdapter(this.adapter);
        return this.dialog;
    }
}
