/*
 * Runs the app's main screen: a toolbar with a title, a search field, an overflow menu and a
 * selection action bar, above a container that normally holds a VideoFragment. onCreate binds the
 * views and starts loading a native banner ad. It then registers a text watcher that filters the
 * fragment's displayed folder or video list in place, puts the video fragment in the container,
 * and launches MusicManActvity for a result. Toolbar clicks are routed through one onClick to
 * VideoFragment methods, and public methods let other code switch search mode, the selection bar
 * and the menu button. The shared fragmentIndex field says which screen is active, and most
 * actions only touch videoFragment while it is 0.
 */
package com.obnebex.saaxplayer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.obnebex.saaxplayer.AudioPlayer.Equalizer.EqualizerActivity;
import com.obnebex.saaxplayer.Models.FolderData;
import com.obnebex.saaxplayer.Models.ImageData;

import ads.MainBannerListener;

import app.music.AudioEffectHolder;

import app.dialogs.ExitDialog;
import app.dialogs.SortDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;

import app.video.VideoFragment;

import androidx.fragment.app.FragmentTransaction;

/**
 * All registered buttons share this activity as their click listener, so every tap goes through
 * the single view-id switch in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout searchButton, searchLayout;
    /**
     * This is the fragment that most toolbar actions, the search watcher and back handling forward
     * to. It is created in onCreate and replaced by a new instance when nv_video is tapped while
     * fragmentIndex is not 0. onActivityResult and back-press case 4 create one only if this field
     * is null.
     */
    public VideoFragment videoFragment;
    public LinearLayout deleteButton;
    public LinearLayout copyButton;
    public LinearLayout cutButton;
    public LinearLayout shareButton;
    public LinearLayout infoButton;
    /**
     * This bar holds the copy, cut, delete, share and info buttons. setSelectionMenuVisible shows
     * or hides it, always paired with the select-all icon.
     */
    public LinearLayout selectionMenu;

    // Icons
    public ImageView moreButton;
    public ImageView menuButton;
    public ImageView selectAllButton;
    public ImageView searchCloseButton;

    // texts
    public TextView titleText;
    public EditText searchEditText;
    public String privacyPolicyUrl = "https://apps.example/privacy-policy.html";

    /**
     * This is the index of the active screen, and 0 is the video fragment. It is set from the
     * "fragmentIndex" extra returned for request 2, and reset to 0 by nv_video and by back-press
     * case 4. onResume picks the title from it.
     */
    public int fragmentIndex = 0;

    /**
     * The ad is kept in a field so it stays reachable after onCreate. Loading is started once,
     * with a MainBannerListener that receives this activity.
     */
    public NativeBannerAd nativeBannerAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad placement id comes from a string resource. The load is asynchronous, so the rest
        // of onCreate does not wait for it.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.face_native_banne));
        NativeAdListener nativeAdListener = new MainBannerListener(this);
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        // Every view field is bound here before setSearchMode or any listener uses it. Those calls
        // dereference the fields and would throw on null.
        selectionMenu = (LinearLayout) findViewById(R.id.lv_selectionMenu);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        searchLayout = (RelativeLayout) findViewById(R.id.rv_search);


        titleText = (TextView) findViewById(R.id.tv_title);
        searchButton = (RelativeLayout) findViewById(R.id.iv_search_btn);
        searchCloseButton = (ImageView) findViewById(R.id.iv_search_close);
        selectAllButton = (ImageView) findViewById(R.id.iv_selection_all);
        copyButton = (LinearLayout) findViewById(R.id.lv_copy);
        cutButton = (LinearLayout) findViewById(R.id.lv_cut);
        deleteButton = (LinearLayout) findViewById(R.id.lv_delete);
        shareButton = (LinearLayout) findViewById(R.id.lv_share);
        infoButton = (LinearLayout) findViewById(R.id.lv_information);

        searchEditText = (EditText) findViewById(R.id.ed_search);


        getResources().getColor(R.color.text_root_color);
        getResources().getColor(R.color.text_selected_root_color);
        getResources().getColor(R.color.white);

        // This runs before the text watcher is added, so clearing the search text here reaches no
        // watcher while videoFragment is still null. The watcher dereferences videoFragment once
        // fragmentIndex is 0.
        setSearchMode(false);
        searchButton.setOnClickListener(this);
        searchCloseButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        // Only onTextChanged does work. It rebuilds the fragment's displayed list on every
        // keystroke from a master list and then refreshes the matching adapter.
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // For any other fragmentIndex, typing changes nothing.
                if (MainActivity.this.fragmentIndex == 0) {
                    VideoFragment videoFragment = MainActivity.this.videoFragment;

                    // When the video recycler is showing, the videos
                    // of the selected folder are filtered; otherwise the folder list is filtered.
                    if (videoFragment.videoRecycler.getVisibility() == View.VISIBLE) {
                        VideoFragment.VideoAdapter videoAdapter = videoFragment.videoAdapter;
                        String textToSearch = charSequence.toString();
                        // If the selected folder's entry is null, the method returns without
                        // clearing anything or refreshing the adapter.
                        if (videoFragment.folders.get(videoFragment.selectedFolderIndex) != null) {
                            String videoQuery = textToSearch.toLowerCase(Locale.getDefault());
                            // The folder's image-data list is the one the video adapter shows, and
                            // it is rebuilt from videoFragment.videos. If both were the same list,
                            // this clear would empty the source before the refill.
                            videoFragment.folders.get(videoFragment.selectedFolderIndex).getImageData().clear();
                            // An empty query, for example after setSearchMode(false) clears the
                            // field, restores every video from the master list.
                            if (videoQuery.length() == 0) {
                                try {
                                    videoFragment.folders.get(videoFragment.selectedFolderIndex).getImageData().addAll(videoFragment.videos);
                                } catch (Exception ext) {
                                    ext.printStackTrace();
                                }
                            } else {
                                Iterator<ImageData> videoIterator = videoFragment.videos.iterator();
                                while (videoIterator.hasNext()) {
                                    try {
                                        ImageData video = videoIterator.next();
                                        // Only the file name is matched, not the directory, and
                                        // the test ignores case. For example, the query "Cat"
                                        // becomes "cat" and matches "/sdcard/Movies/MyCat.mp4"
                                        // through "mycat.mp4", while a video stored in a "/cats/"
                                        // folder with another name does not match.
                                        if (new File(video.getImagePath()).getName().toLowerCase(Locale.getDefault()).contains(videoQuery)) {
                                            videoFragment.folders.get(videoFragment.selectedFolderIndex).getImageData().add(video);
                                        }
                                    } catch (Exception ext) {
                                        ext.printStackTrace();
                                    }
                                }
                            }

                            try {
                                // The empty view is shown when nothing matches, and also when
                                // reading the size throws.
                                if (videoFragment.folders.get(videoFragment.selectedFolderIndex).getImageData().size() == 0) {
                                    videoFragment.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    videoFragment.emptyView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                videoFragment.emptyView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is notified only after the list is fully rebuilt, so the
                            // view never draws a half-filtered list.
                            videoAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            return;
                        }
                    } else {
                        VideoFragment.FolderAdapter folderAdapter = videoFragment.folderAdapter;
                        String textToSearch = charSequence.toString();
                        if (videoFragment.folders != null) {
                            String folderQuery = textToSearch.toLowerCase(Locale.getDefault());
                            // The displayed folders list is cleared and refilled from allFolders,
                            // which must be a separate list, or the clear would also wipe the
                            // source.
                            videoFragment.folders.clear();
                            if (folderQuery.length() == 0) {
                                try {
                                    videoFragment.folders.addAll(videoFragment.allFolders);
                                } catch (Exception ext) {
                                    ext.printStackTrace();
                                }
                            } else {
                                Iterator<FolderData> folderIterator = videoFragment.allFolders.iterator();
                                while (folderIterator.hasNext()) {
                                    try {
                                        FolderData folder = folderIterator.next();
                                        // A folder name is reduced to its last path segment before
                                        // matching. For example, "/storage/DCIM/Camera" is
                                        // compared as "camera", so the query "cam" keeps it and
                                        // "dcim" does not.
                                        if ((new File(folder.getFolderName()).getName()).toLowerCase(Locale.getDefault()).contains(folderQuery)) {
                                            videoFragment.folders.add(folder);
                                        }
                                    } catch (Exception ext) {
                                        ext.printStackTrace();
                                    }
                                }
                            }

                            // The empty view follows the filtered folder count, using the same
                            // rule as the video branch.
                            try {
                                if (videoFragment.folders.size() == 0) {
                                    videoFragment.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    videoFragment.emptyView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                videoFragment.emptyView.setVisibility(View.VISIBLE);
                            }
                            folderAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            return;
                        }
                    }
                }
            }
        });

        videoFragment = new VideoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lv_container, videoFragment, "NewFragmentTag");
        transaction.commit();

        Intent intent = new Intent(getApplicationContext(), MusicManActvity.class);
        startActivityForResult(intent, 2);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                // The menu icon delegates to the fragment's own back handling, and the returned
                // flag is ignored.
                videoFragment.onBackPressed();
                break;
            case R.id.iv_more:
                // While the video fragment is in selection mode, the overflow shows the folder
                // menu, which acts on the selection. Otherwise it shows the settings menu.
                if (fragmentIndex == 0 && videoFragment.selectionMode) {
                    PopupMenu popupMenu = new PopupMenu(this, view);
                    try {
                        // The popup's private "mPopup" helper is found by reflection, and
                        // setForceShowIcon(true) is called on it so menu icons are drawn. Any
                        // failure, such as a renamed field or a missing method, is caught and the
                        // menu opens without forced icons.
                        Field[] fields = popupMenu.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Throwable fail) {
                        fail.printStackTrace();
                    }
                    popupMenu.getMenuInflater().inflate(R.menu.menu_folder, popupMenu.getMenu());
                    // Rename is hidden because this menu acts on a multi-item selection.
                    popupMenu.getMenu().findItem(R.id.menu_rename).setVisible(false);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Each item is forwarded as the action string the fragment expects.
                            // Returning true marks the click as handled, and unknown ids return
                            // false.
                            switch (menuItem.getItemId()) {
                                case R.id.menu_info:
                                    videoFragment.onMenuAction("menu_info");
                                    break;
                                case R.id.menu_delete:
                                    videoFragment.onMenuAction("menu_delete");
                                    break;
                                case R.id.menu_share:
                                    videoFragment.onMenuAction("menu_share");
                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();

                } else {
                    // This is the settings menu for the non-selection case.
                    PopupMenu popupMenu = new PopupMenu(this, view);
                    MenuInflater popupMenuInflater = popupMenu.getMenuInflater();
                    try {
                        Field[] fields = popupMenu.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Throwable fail) {
                        fail.printStackTrace();
                    }
                    popupMenuInflater.inflate(R.menu.settings_options, popupMenu.getMenu());
                    // listMode is the saved view type, read once when the menu opens. The
                    // view_type handler below toggles from this same value.
                    boolean listMode = App.getViewType(this);
                    MenuItem item;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From API 29, PopupMenu exposes setForceShowIcon publicly, so it is
                        // called directly in addition to the reflective attempt.
                        popupMenu.setForceShowIcon(true);
                        item = popupMenu.getMenu().findItem(R.id.view_type);
                        // The item offers the other layout: "List type" while the saved view type
                        // is false (grid), and "Grid type" while it is true (list).
                        if (!listMode) {
                            item.setIcon(R.drawable.ic_list_type_one);
                            item.setTitle("List type");
                        } else {
                            item.setIcon(R.drawable.ic_grid_type_one);
                            item.setTitle("Grid type");
                        }
                    } else {
                        item = popupMenu.getMenu().findItem(R.id.view_type);
                        if (!listMode) {
                            item.setIcon(R.drawable.ic_list_type_one);
                            item.setTitle("List type");
                        } else {
                            item.setIcon(R.drawable.ic_grid_type_one);
                            item.setTitle("Grid type");
                        }
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.short_by:
                                    // After a sort option is chosen, the video fragment is
                                    // reloaded with true. The view-type change below reloads with
                                    // false.
                                    new SortDialog(new SortDialog.SortListener() {
                                        @Override
                                        public void onSortOptionSelected(Dialog dialog) {
                                            if (fragmentIndex == 0) {
                                                videoFragment.reloadData(true);
                                            }
                                        }
                                    }).show(getSupportFragmentManager(), "");
                                    break;
                                case R.id.equalizer: {
                                    Context context = getApplicationContext();
                                    Intent intent;
                                    // The equalizer gets the current player's audio session id
                                    // when a player exists. For example, a player with session 37
                                    // sends audio_session_id=37. With no player, the activity
                                    // opens with no extra.
                                    if (AudioEffectHolder.getInstance().player != null) {
                                        intent = new Intent(context, EqualizerActivity.class)
                                                .putExtra("audio_session_id",
                                                        AudioEffectHolder.getInstance().player.getAudioSessionId());
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(context, EqualizerActivity.class);
                                        startActivity(intent);
                                    }
                                    break;
                                }
                                // Select is consumed without doing anything, so the menu still
                                // treats the click as handled.
                                case R.id.select:
                                    break;
                                case R.id.view_type:
                                    // The toggled view type is always saved and the list
                                    // reloaded. The menu item's icon and title are updated only on
                                    // API 29 and later.
                                    App.saveViewType(MainActivity.this, !listMode);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        if (!listMode) {
                                            item.setIcon(R.drawable.ic_grid_type_one);
                                            item.setTitle("Grid type");
                                        } else {
                                            item.setIcon(R.drawable.ic_list_type_one);
                                            item.setTitle("List type");
                                        }
                                    }
                                    if (fragmentIndex == 0) {
                                        // The reload runs after the new view type is saved, so the
                                        // fragment can read the updated setting.
                                        videoFragment.reloadData(false);
                                    }
                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
                break;
            case R.id.iv_search_btn:
                // Opening search hides the title and shows the input with the keyboard. Closing it
                // also clears the query.
                setSearchMode(true);
                break;
            case R.id.iv_search_close:
                setSearchMode(false);
                break;
            case R.id.iv_selection_all:
                // Select-all and the selection-bar buttons act only on the video fragment (index
                // 0).
                if (fragmentIndex == 0) {
                    videoFragment.toggleSelectAll();
                }
                break;
            case R.id.lv_copy:
                if (fragmentIndex == 0) {
                    videoFragment.onMenuAction("menu_copy");
                }
                break;
            case R.id.lv_cut:
                if (fragmentIndex == 0) {
                    videoFragment.onMenuAction("menu_move");
                }
                break;
            case R.id.lv_delete:
                if (fragmentIndex == 0) {
                    videoFragment.onMenuAction("menu_delete");
                }
                break;
            case R.id.lv_information:
                if (fragmentIndex == 0) {
                    videoFragment.onMenuAction("menu_info");
                }
                break;
            case R.id.lv_share:
                if (fragmentIndex == 0) {
                    videoFragment.onMenuAction("menu_share");
                }
                break;
            // If no app can open the URL (or, below, the store link), a toast is shown instead of
            // the activity crashing.
            case R.id.nv_privacy_policy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "No application can handle this request."
                            , Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

                break;

            case R.id.nv_rateus:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "No application can handle this request."
                            , Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nv_video:
                // On the video screen, this acts like a back step inside the fragment, and the
                // begun transaction is left uncommitted. From any other screen, a fresh
                // VideoFragment replaces the container and the index returns to 0.
                titleText.setText("Video Player");

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (fragmentIndex == 0) {
                    videoFragment.onBackPressed();
                } else {
                    videoFragment = new VideoFragment();
                    transaction.replace(R.id.lv_container, videoFragment, "NewFragmentTag");
                    transaction.commit();
                    fragmentIndex = 0;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 matches the MusicManActvity launch at the end of onCreate.
            case 2:
                if (resultCode == RESULT_OK) {
                    // The returned screen index defaults to 0 when the extra is absent. Only 0
                    // changes the container here, and other values only update fragmentIndex.
                    fragmentIndex = data.getIntExtra("fragmentIndex", 0);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (fragmentIndex == 0) {
                        // The existing fragment instance is reused so its loaded lists are kept,
                        // and a new one is made only if none exists.
                        if (videoFragment != null) {
                            transaction.replace(R.id.lv_container, videoFragment, "NewFragmentTag");
                            transaction.commit();
                        } else {
                            videoFragment = new VideoFragment();
                            transaction.replace(R.id.lv_container, videoFragment, "NewFragmentTag");
                            transaction.commit();
                        }

                    }


                    return;
                }
                // A result other than RESULT_OK leaves fragmentIndex and the container unchanged.
                return;
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentIndex == 0) {
            // The fragment returns true when it consumed the back press, for example by leaving a
            // folder. Only when it returns false does the exit dialog appear.
            if (videoFragment.onBackPressed()) {
            } else {
                ExitDialog exitDialog = new ExitDialog(new ExitDialog.ExitListener() {
                });
                // Because the dialog is not cancelable, a back press or an outside tap cannot
                // dismiss it.
                exitDialog.setCancelable(false);
                exitDialog.show(MainActivity.this.getSupportFragmentManager(), "");
            }
        } else if (fragmentIndex == 1) {
            getSupportFragmentManager();
            ArrayList<ImageData> arrayList = new ArrayList<>();


        } else if (fragmentIndex == 2) {
            // On screen 2, back handling is passed to FragmentBackHandler's static onBackPressed.
            FragmentBackHandler.onBackPressed();
        } else if (fragmentIndex == 3) {
            getSupportFragmentManager();
            ArrayList<ImageData> arrayList = new ArrayList<>();
        } else if (fragmentIndex == 4) {
            // Screen 4 returns to the video fragment, reusing the existing instance when there is
            // one, and resets the index to 0.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (videoFragment == null) {
                videoFragment = new VideoFragment();
            }

            transaction.replace(R.id.lv_container, videoFragment, "NewFragmentTag");
            transaction.commit();
            fragmentIndex = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows fragmentIndex on each resume. Index 2 and any unlisted value leave the
        // current title as it is.
        switch (fragmentIndex) {
            case 0:
                titleText.setText("Video Player");
                break;
            case 1:
                titleText.setText("Gallery");
                break;
            case 2:

                break;
            case 3:
                titleText.setText("Mp3 Cutter");
                break;
        }
    }

    public void updateMenuButtonVisibility(String tab) {
        // The menu button is shown only when the tab string ends with "V". For example, "FolderV"
        // shows it and "Folder" hides it. A null tab throws.
        if (tab.endsWith("V")) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    public void setSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            titleText.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            // Focus is requested before the search layout becomes visible and before the keyboard
            // is toggled, so typed text goes to the search field.
            searchEditText.requestFocus();
            searchLayout.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // SHOW_FORCED opens the keyboard even though
                // focus was set in code.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return;
            }
            return;
        }
        titleText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        // Clearing the text fires the watcher with an empty query, which restores the full folder
        // or video list on the video screen.
        searchEditText.setText("");
        try {
            InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager2 != null) {
                try {
                    inputMethodManager2.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The first flag switches between the selection bar and the normal overflow icon. The second
     * flag applies only when the bar is shown and controls whether copy and cut appear in it.
     */
    public void setSelectionMenuVisible(boolean showSelectionMenu, boolean showCopyCut) {
        if (showSelectionMenu) {
            if (showCopyCut) {
                copyButton.setVisibility(View.VISIBLE);
                cutButton.setVisibility(View.VISIBLE);
            } else {
                copyButton.setVisibility(View.GONE);
                cutButton.setVisibility(View.GONE);
            }
            try {
                // The overflow icon is hidden while selecting, so only the bar and select-all are
                // offered. Hiding the bar brings the icon back.
                moreButton.setVisibility(View.GONE);
                selectionMenu.setVisibility(View.VISIBLE);

                selectAllButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                selectionMenu.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);

                moreButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
