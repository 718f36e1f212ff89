/*
 * Runs the music screen: a seven-page tab pager of library fragments, plus a sliding-up
 * now-playing panel with transport buttons, two seek bars, a favourite toggle and an animated
 * needle and disc. onCreate binds the views and loads saved settings into shared state. Equalizer
 * values go from the default shared preferences into the static AudioEffectsSettings, and repeat
 * and shuffle go from the "DMPlayer" preferences into the PlayerManager singleton; onStop writes
 * the equalizer values back. Between onResume and onPause the activity listens to PlayerEvents,
 * and each event is redrawn from PlaybackState.currentSong through refreshPlayback and
 * updateProgress. One onClick switch serves every view registered in onCreate and sends
 * selection-menu actions to the fragment on the visible page. onBackPressed closes the drawer,
 * then the panel, then fragment state, before finishing with a "fragmentIndex" result.
 */
package com.obnebex.saaxplayer;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.SortDialog;
import effects.ClickEffect;
import equalizer.AudioEffectsConfig;
import equalizer.AudioEffectsData;
import equalizer.AudioEffectsSettings;
import app.favorites.FavoriteDatabase;
import app.music.AudioAlbumsFragment;
import app.music.AudioAlbumsFragment2;
import app.music.AudioFragment;
import app.music.AudioFragment2;
import app.music.DurationFormat;
import app.music.MusicLibraryFragment;
import music.PlaybackState;
import music.PlayerEvents;
import music.PlayerManager;
import app.music.PlaylistFragment;
import app.video.VideoFragment;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.obnebex.saaxplayer.AudioPlayer.Equalizer.EqualizerActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.Utils.CustomViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One instance serves as the click listener for all views, as the PlayerEvents listener and as the
 * listener for both seek bars, so all three paths reach the same fields.
 */
public class MusicManActvity extends AppCompatActivity implements View.OnClickListener, PlayerEvents.Listener, SeekBar.OnSeekBarChangeListener {
    public ImageView nextButton;
    public ImageView pauseButton;
    public TextView mainTitleView;
    public TextView mainArtistView;
    public TextView viewTitleView;
    public TextView viewSubtitleView;
    public TextView viewTimeView;
    public TextView viewTotalTimeView;
    public ImageView playButton;
    public TextView slideTitleView;
    public ImageView previousButton;
    public SeekBar viewSeekBar;
    public SeekBar sliderSeekBar;
    public TextView slideArtistView;
    public ImageView slideCoverOne;
    public ImageView slideCoverTwo;
    public ImageView slidePlayButton;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView favoriteButton;
    public CustomViewPager viewPager;
    public ImageView midAlbumBg;
    public RelativeLayout panelTopViewOne;
    public RelativeLayout panelTopViewTwo;
    public LinearLayout selectionMenu;
    /**
     * The seven fragment fields are filled only by the MusicPagerAdapter constructor. Code that
     * reads them, such as onBackPressed, onClick and the sort callback, relies on onCreate having
     * already created pagerAdapter.
     */
    public AudioAlbumsFragment2 folderFragment;
    public AudioAlbumsFragment albumFragment;
    public AudioFragment2 favoriteFragment;
    public PlaylistFragment playlistFragment;
    public MusicLibraryFragment artistFragment;
    public AudioFragment audioFragment;
    public VideoFragment allFragment;

    /**
     * A placeholder request for the bundled ic_music drawable, built once in onCreate. Each
     * album-art load uses it as its thumbnail, so the placeholder shows until the real cover
     * arrives or when it fails.
     */
    public RequestBuilder<Drawable> albumArtRequest;
    /**
     * Caches every variant on disk and skips Glide's fade. Integer.MIN_VALUE is Glide's
     * SIZE_ORIGINAL marker, so the placeholder is decoded at its own size and not at the view's
     * size.
     */
    public final RequestOptions albumArtOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate();

    public ImageView shuffleButton;
    public ImageView repeatButton;
    /**
     * Written only by the panel slide listener in onCreate and read by onBackPressed, which
     * collapses the panel before any tab handling.
     */
    public boolean panelExpanded = false;
    public ImageView needleView;
    public ImageView discView;
    public ImageView menuButton;
    /**
     * Mirrors the pager position through onPageSelected, and the album, artist, songs and folder
     * cards also set it. Values run from 0 to 6, matching MusicPagerAdapter positions.
     */
    public int currentTabIndex = 0;
    public DrawerLayout drawerLayout;
    /**
     * Backs the favourite toggle in onClick and the favourite icon chosen in refreshPlayback, both
     * keyed by song path.
     */
    public FavoriteDatabase favoritesManager;
    public LinearLayout copyMenu;
    public LinearLayout cutMenu;
    public LinearLayout deleteMenu;
    public LinearLayout shareMenu;
    public LinearLayout infoMenu;
    public SmartTabLayout tabLayout;
    public ImageView equalizerButton;
    public ImageView slidePauseButton;
    public ImageView slidePreviousButton;
    public LinearLayout openListLayout;
    public ImageView slideNextButton;
    public ImageView shareButton;
    public ImageView selectAllButton;
    public ImageView tintButton;
    public ImageView searchButton;


    public MusicPagerAdapter pagerAdapter;
    public CardView albumCard;
    public CardView artistCard;
    public CardView folderCard;
    public CardView songsCard;
    public LinearLayout musicNavItem;
    public LinearLayout videoNavItem;
    public LinearLayout galleryNavItem;
    public LinearLayout cutterNavItem;
    public LinearLayout shareNavItem;
    public LinearLayout rateNavItem;
    public ImageView closeButton;
    /**
     * Replaced in onCreate by the _50sdp dimension converted to pixels.
     */
    public int thumbSize = 50;
    public int defaultSeekValue = 50;

    /**
     * Binds views, restores shared settings and builds the pager. The pager comes last, so the
     * fragment fields are null during the steps before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the fullscreen flags before setContentView applies them to the first layout
        // pass.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.obnebex.saaxplayer.R.layout.activity_music_tab);
        // Built from the application context, so the request follows the application lifecycle
        // rather than this activity's.
        albumArtRequest = Glide.with(getApplicationContext()).load(com.obnebex.saaxplayer.R.drawable.ic_music).apply(albumArtOptions);
        menuButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_menu);
        equalizerButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_equalizer);
        tintButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_tint);
        drawerLayout = (DrawerLayout) findViewById(com.obnebex.saaxplayer.R.id.drawer_layout);
        albumCard = (CardView) findViewById(com.obnebex.saaxplayer.R.id.cd_album);
        artistCard = (CardView) findViewById(com.obnebex.saaxplayer.R.id.cd_artist);
        songsCard = (CardView) findViewById(com.obnebex.saaxplayer.R.id.cd_songs);
        folderCard = (CardView) findViewById(com.obnebex.saaxplayer.R.id.cd_folder);
        shareButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_music_share);
        slidingPanel = (SlidingUpPanelLayout) findViewById(com.obnebex.saaxplayer.R.id.sliding_layout);
        slideCoverOne = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.img_bottom_slideone);
        slideCoverTwo = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.img_bottom_slidetwo);
        slideTitleView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.txt_playesongname_slidetoptwo);
        slideArtistView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.txt_songartistname_slidetoptwo);
        mainTitleView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.txt_playesongname);
        mainArtistView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.txt_songartistname);
        playButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.bottombar_play);
        previousButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.bottombar_previous);
        pauseButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.bottombar_pause);
        nextButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.bottombar_next);
        midAlbumBg = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.image_songAlbumbg_mid);
        slidePlayButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_sp_play);
        slidePauseButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_sp_pause);
        slidePreviousButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_sp_previous);
        repeatButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_sp_repeat);
        slideNextButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_sp_next);
        shuffleButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_sp_shuffle);
        copyMenu = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.lv_copy);
        cutMenu = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.lv_cut);
        deleteMenu = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.lv_delete);
        shareMenu = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.lv_share);
        infoMenu = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.lv_info);
        panelTopViewOne = (RelativeLayout) findViewById(com.obnebex.saaxplayer.R.id.slidepanelchildtwo_topviewone);
        panelTopViewTwo = (RelativeLayout) findViewById(com.obnebex.saaxplayer.R.id.slidepanelchildtwo_topviewtwo);
        openListLayout = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.slipannel_open_lv);
        viewTitleView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.tv_view_song_title);
        viewSubtitleView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.tv_view_song_subtitle);
        viewTimeView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.tv_view_song_time);
        viewSeekBar = (SeekBar) findViewById(com.obnebex.saaxplayer.R.id.seekbar_view);
        sliderSeekBar = (SeekBar) findViewById(com.obnebex.saaxplayer.R.id.sb_slider_seekbar);
        viewTotalTimeView = (TextView) findViewById(com.obnebex.saaxplayer.R.id.tv_view_song_totle_time);
        favoriteButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_favorite);
        searchButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_search);
        selectAllButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_selection_all);
        selectionMenu = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.lv_selectionMenu);
        videoNavItem = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.nv_video);
        galleryNavItem = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.nv_gallery);
        musicNavItem = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.nv_music);
        cutterNavItem = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.nv_mp3_cutter);
        shareNavItem = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.nv_share);
        rateNavItem = (LinearLayout) findViewById(com.obnebex.saaxplayer.R.id.nv_rateus);
        needleView = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_stivk);
        discView = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_disk);
        closeButton = (ImageView) findViewById(com.obnebex.saaxplayer.R.id.iv_close);
        // getDimension returns a float pixel value for the current density, and the cast drops the
        // fraction.
        thumbSize = (int) getResources().getDimension(com.obnebex.saaxplayer.R.dimen._50sdp);
        favoritesManager = new FavoriteDatabase(this);
        // The slider range of 0 to 100 is a percentage. onStopTrackingTouch divides by 100 and
        // updateProgress multiplies the 0 to 1 progress fraction by 100.
        sliderSeekBar.setProgress(0);
        sliderSeekBar.setMax(100);
        // The panel can be dragged open only once a MediaPlayer exists. Tapping openListLayout
        // checks this again, because the player may have been created after onCreate.
        slidingPanel.setTouchEnabled(PlayerManager.getInstance().mediaPlayer != null);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only the EXPANDED state counts. Collapsed, dragging or anchored states all clear
                // the flag, so back then skips the panel step.
                panelExpanded = newState == SlidingUpPanelLayout.PanelState.EXPANDED;
            }
        });
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When no "equalizer" key has been saved, "{}" parses into an AudioEffectsData whose
        // fields keep their defaults, so the assignments below still have an object to read.
        String json = sharedPreferences.getString("equalizer", "{}");
        Gson jsonHelper = new Gson();
        AudioEffectsData savedData = jsonHelper.fromJson(json, AudioEffectsData.class);
        // Copies the saved fields into a config object and then into the static
        // AudioEffectsSettings. onStop reads the same static config back, field for field, so both
        // mappings must stay in step.
        AudioEffectsConfig config = new AudioEffectsConfig();
        config.strength = savedData.bassStrength;
        config.presetIndex = savedData.presetIndex;
        config.preset = savedData.reverbPreset;
        config.bandLevels = savedData.bandLevels;
        // Effects are marked enabled and bands loaded on every start, whatever was saved.
        AudioEffectsSettings.enabled = true;
        AudioEffectsSettings.bandsLoaded = true;
        AudioEffectsSettings.bassLevel = config.strength;
        AudioEffectsSettings.presetIndex = config.presetIndex;
        AudioEffectsSettings.controllerLevel = config.preset;
        AudioEffectsSettings.bandLevelValues = config.bandLevels;
        AudioEffectsSettings.config = config;
        midAlbumBg.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        tintButton.setOnClickListener(this);
        albumCard.setOnClickListener(this);
        artistCard.setOnClickListener(this);
        songsCard.setOnClickListener(this);
        folderCard.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        slidePlayButton.setOnClickListener(this);
        slidePauseButton.setOnClickListener(this);
        slidePreviousButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        slideNextButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        openListLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        copyMenu.setOnClickListener(this);
        cutMenu.setOnClickListener(this);
        deleteMenu.setOnClickListener(this);
        shareMenu.setOnClickListener(this);
        infoMenu.setOnClickListener(this);
        videoNavItem.setOnClickListener(this);
        galleryNavItem.setOnClickListener(this);
        musicNavItem.setOnClickListener(this);
        cutterNavItem.setOnClickListener(this);
        shareNavItem.setOnClickListener(this);
        rateNavItem.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        viewSeekBar.setOnSeekBarChangeListener(this);
        sliderSeekBar.setOnSeekBarChangeListener(this);
        menuButton.setOnClickListener(this);
        // Repeat is stored as int 1 or 0. The button's selected state becomes the single value
        // passed to PlayerManager.repeatMode and to the icon update, so the three agree from the
        // start.
        repeatButton.setSelected(getApplicationContext().getSharedPreferences("DMPlayer", MODE_PRIVATE).getInt("repeat", 0) == 1);
        PlayerManager.getInstance().repeatMode = repeatButton.isSelected() ? 1 : 0;
        DurationFormat.updateToggleIcon(getApplicationContext(), repeatButton, repeatButton.isSelected());
        // Shuffle uses the boolean key "shuffel". The repeat and shuffle handlers in onClick write
        // the same keys.
        shuffleButton.setSelected(getApplicationContext().getSharedPreferences("DMPlayer", MODE_PRIVATE).getBoolean("shuffel", false));
        PlayerManager.getInstance().shuffleEnabled = shuffleButton.isSelected();
        DurationFormat.updateToggleIcon(getApplicationContext(), shuffleButton, shuffleButton.isSelected());
        // The adapter constructor creates all seven fragments and assigns the activity's fragment
        // fields, so this line must come before anything that reads them.
        pagerAdapter = new MusicPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) findViewById(com.obnebex.saaxplayer.R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SmartTabLayout) findViewById(com.obnebex.saaxplayer.R.id.viewpagertab);
        // SmartTabLayout builds its tab strip from the adapter's page titles, so the pager needs
        // its adapter before this call.
        tabLayout.setViewPager(viewPager);
        // Of the three callbacks, only onPageSelected records the position. currentTabIndex drives
        // onBackPressed, the sort callback and the view-type refresh.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
            }
        });
    }

    /**
     * Stops event delivery first, so a late event cannot redraw views that are being destroyed.
     * The player is released only while it is paused; a playing player is left running when the
     * activity goes away.
     */
    @Override
    public void onDestroy() {
        unregisterListeners();
        if (PlayerManager.getInstance().paused) {
            PlayerManager.getInstance().cleanupPlayer(getApplicationContext(), true, true);
        }
        super.onDestroy();
    }

    /**
     * Every resume re-registers for the five event types that onPause removes, so events are
     * delivered only while the activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Counts resumes in the PlayerManager singleton.
        PlayerManager.getInstance().resumeCount++;
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_SONG_CHANGED);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_PLAY_STATE);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_PLAYBACK_STOPPED);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_PROGRESS);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_SETTINGS);
        // The last progress fraction, from 0 to 1, that updateProgress saved.
        float progress = getApplicationContext().getSharedPreferences("DMPlayer", MODE_PRIVATE).getFloat("lastProgress1", 0);
        try {
            Context context = getApplicationContext();
            // After a process restart PlaybackState is empty, so the last played song is rebuilt
            // from its saved JSON. When that yields no object, song stays null and no views are
            // refreshed.
            if (PlaybackState.currentSong == null) {
                String songJson = context.getSharedPreferences("DMPlayer", MODE_PRIVATE).getString("lastplaysong", "");
                PlaybackState.currentSong = new Gson().fromJson(songJson, SongDetail.class);
            }
            SongDetail song = PlaybackState.currentSong;
            if (song != null) {
                try {
                    // The saved fraction overwrites the song's progress before refreshPlayback, so
                    // both seek bars and the stored value show the last position even when nothing
                    // is playing.
                    song.audioProgress = progress;
                    refreshPlayback(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the equalizer state each time the activity leaves the screen, using the reverse of the
     * mapping in onCreate. apply() writes asynchronously. When no config was ever set, nothing is
     * written and the earlier saved value stays.
     */
    @Override
    public void onStop() {
        super.onStop();
        AudioEffectsConfig config = AudioEffectsSettings.config;
        if (config != null) {
            AudioEffectsData dataToSave = new AudioEffectsData();
            dataToSave.bassStrength = config.strength;
            dataToSave.presetIndex = config.presetIndex;
            dataToSave.reverbPreset = config.preset;
            dataToSave.bandLevels = config.bandLevels;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson jsonHelper = new Gson();
            prefs.edit().putString("equalizer", jsonHelper.toJson(dataToSave)).apply();
        }
    }

    /**
     * Back is consumed by the first layer that is open: the drawer, then the expanded panel, then
     * the current tab's own state. When no layer is open, the activity finishes with RESULT_OK and
     * "fragmentIndex" 0 for its caller.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (panelExpanded) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }
        // Starts as handled. Each tab branch sets it to false when its fragment has nothing to
        // close, which leads to the finish.
        boolean backHandled = true;
        // Favourites tab: leaving selection mode restores the toolbar and clears the adapter's
        // checks. Without selection mode, back finishes the activity.
        if (currentTabIndex == 0) {
            AudioFragment2 fragment = favoriteFragment;
            if (fragment.selectionMode) {
                fragment.selectionMode = false;
                try {
                    ((MusicManActvity) fragment.getActivity()).setSelectionMode(false, fragment.recyclerView.getVisibility() == View.VISIBLE);
                    try {
                        fragment.adapter.clearSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                backHandled = false;
            }
            if (!backHandled) {
                setResult(RESULT_OK, getIntent().putExtra("fragmentIndex", 0));
                finish();
            }
            return;
        }
        // Playlists tab: selection mode is closed first, then an open playlist view returns to the
        // root list. If the visibility check throws, back counts as unhandled and the activity
        // finishes.
        if (currentTabIndex == 1) {
            PlaylistFragment fragment = playlistFragment;
            if (fragment.selectionMode) {
                fragment.selectionMode = false;
                try {
                    ((MusicManActvity) fragment.getActivity()).setSelectionMode(false, false);
                    try {
                        fragment.songAdapter.clearSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (fragment.fragmentLayout.getVisibility() == View.VISIBLE) {
                        try {
                            fragment.closePlaylist();
                            fragment.fragmentLayout.setVisibility(View.GONE);
                            fragment.rootLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        backHandled = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    backHandled = false;
                }
            }
            if (!backHandled) {
                setResult(RESULT_OK, getIntent().putExtra("fragmentIndex", 0));
                finish();
            }
            return;
        }
        // Album tab: the fragment decides. A true return means it closed an inner view; otherwise
        // control falls through to the finish at the end.
        if (currentTabIndex == 2) {
            if (albumFragment.onBackPressed()) {
                return;
            }
        } else if (currentTabIndex == 3) {
            // Artist tab: selection mode first, then an open song list returns to the artist list.
            // With only the artist list showing, control falls through to the finish.
            MusicLibraryFragment fragment = artistFragment;
            if (fragment.selectionMode) {
                fragment.selectionMode = false;
                try {
                    ((MusicManActvity) fragment.getActivity()).setSelectionMode(false, fragment.artistSongList.getVisibility() == View.VISIBLE);
                    fragment.exitSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fragment.artistSongList.getVisibility() != View.VISIBLE) {
                backHandled = false;
            } else {
                try {
                    fragment.artistSongList.setVisibility(View.GONE);
                    fragment.artistList.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (backHandled) {
                return;
            }
        } else if (currentTabIndex == 4) {
            // Songs tab: only selection mode is handled here. refreshList redraws the rows without
            // their checks.
            AudioFragment fragment = audioFragment;
            if (fragment.selectionMode) {
                fragment.selectionMode = false;
                try {
                    ((MusicManActvity) fragment.getActivity()).setSelectionMode(false, true);
                    fragment.refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                backHandled = false;
            }
            if (backHandled) {
                return;
            }
        } else if (currentTabIndex == 5) {
            // Folder tab: handleBackPress returns true when it closed something inside the
            // fragment.
            if (folderFragment.handleBackPress()) {
                return;
            }
        } else {
            // Any other index, which in practice is the "All" page at 6. If an exception occurs,
            // back does nothing beyond cancelling the transition animation and the activity stays
            // open.
            try {
                if (currentTabIndex == 6 && !allFragment.onBackPressed()) {
                    setResult(RESULT_OK, getIntent().putExtra("fragmentIndex", 0));
                    finish();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                overridePendingTransition(0, 0);
                return;
            }
        }
        // Reached only by tabs 2 to 5 when their fragment did not consume back.
        setResult(RESULT_OK, getIntent().putExtra("fragmentIndex", 0));
        finish();
    }

    /**
     * Removes the same five event types that onResume registers. It is called from both onPause
     * and onDestroy.
     */
    public void unregisterListeners() {
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_SONG_CHANGED);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_PLAY_STATE);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_PLAYBACK_STOPPED);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_PROGRESS);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_SETTINGS);
    }

    /**
     * Stops player callbacks while the activity is not in the foreground. onResume redraws from
     * PlaybackState to catch up.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterListeners();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking happens only when the finger lifts, not on every drag step, and both seek bars share
     * this path. For example, progress 25 with a 200000 ms duration gives 0.25 × 200000 = 50000
     * ms. The target is also stored in PlayerManager.seekPosition. Player exceptions are
     * swallowed, so a failed seek leaves playback where it was.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager player = PlayerManager.getInstance();
        SongDetail currentSong = PlaybackState.currentSong;
        int progressPercent = seekBar.getProgress();
        float progress = progressPercent / 100f;
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                int seekPosition = (int) (mediaPlayer.getDuration() * progress);
                player.mediaPlayer.seekTo(seekPosition);
                player.seekPosition = seekPosition;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches the top bar between normal and selection layouts. Paging is turned off during
     * selection, so the tab, and with it the fragment that receives menu actions, cannot change
     * while items are checked. isVisible affects only the copy and cut entries, and only when
     * entering.
     */
    public void setSelectionMode(boolean isSelection, boolean isVisible) {
        if (isSelection) {
            if (isVisible) {
                copyMenu.setVisibility(View.VISIBLE);
                cutMenu.setVisibility(View.VISIBLE);
            } else {
                copyMenu.setVisibility(View.GONE);
                cutMenu.setVisibility(View.GONE);
            }
            try {
                equalizerButton.setVisibility(View.GONE);
                tintButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                viewPager.setPagingEnabled(false);
                selectionMenu.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                selectionMenu.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
                equalizerButton.setVisibility(View.VISIBLE);
                tintButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches by view id. Card taps return early, and all other branches break to the end.
     */
    @Override
    public void onClick(View v) {
        int sdkVersion = Build.VERSION.SDK_INT;
        System.out.println("Click Item =====>>>>> " + v.getId());
        switch (v.getId()) {
            // The last song is saved after playNext, so it stores whatever song
            // PlaybackState.currentSong holds once the skip completes.
            case com.obnebex.saaxplayer.R.id.bottombar_next:
                try {
                    PlayerManager.getInstance().playNext(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClickEffect.animate(nextButton);
                PlaybackState.saveLastSong(getApplicationContext(), PlaybackState.currentSong);
                break;
            case com.obnebex.saaxplayer.R.id.bottombar_previous:
                ClickEffect.animate(previousButton);
                PlayerManager.getInstance().playPrevious();
                break;
            case com.obnebex.saaxplayer.R.id.iv_equalizer: {
                Intent equalizerIntent;
                favoriteFragment.refreshList(false);
                // Passes the live player's audio session id so the equalizer can attach to it.
                // Without a player it passes 0.
                if (PlayerManager.getInstance().mediaPlayer != null) {
                    equalizerIntent = new Intent(getApplicationContext(), EqualizerActivity.class).putExtra("audio_session_id", PlayerManager.getInstance().mediaPlayer.getAudioSessionId());

                } else {
                    equalizerIntent = new Intent(getApplicationContext(), EqualizerActivity.class).putExtra("audio_session_id", 0);
                }

                startActivity(equalizerIntent);
                break;
            }
            case com.obnebex.saaxplayer.R.id.iv_tint: {
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.getMenuInflater().inflate(com.obnebex.saaxplayer.R.menu.album_settings_options, popupMenu.getMenu());

                // Forces the popup to show item icons on older platforms
                try {
                    Class<?> popupHelper;
                    Method setForceShowIcon;
                    for (Field f : popupMenu.getClass().getDeclaredFields()) {
                        if ("mPopup".equals(f.getName())) {
                            f.setAccessible(true);
                            Object menuPopupHelper = f.get(popupMenu);
                            popupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            setForceShowIcon = popupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceShowIcon.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The stored view type is read once, when the menu is built. Both SDK branches
                // label the view_type item from it, and the Q+ branch also uses the public
                // setForceShowIcon.
                boolean isList = App.getViewType(this);
                if (sdkVersion >= Build.VERSION_CODES.Q) {
                    popupMenu.setForceShowIcon(true);
                    MenuItem viewType = popupMenu.getMenu().findItem(com.obnebex.saaxplayer.R.id.view_type);
                    if (!isList) {
                        viewType.setIcon(com.obnebex.saaxplayer.R.drawable.ic_list_type_one);
                        viewType.setTitle("List type");
                    } else {
                        viewType.setIcon(com.obnebex.saaxplayer.R.drawable.ic_grid_type_one);
                        viewType.setTitle("Grid type");
                    }
                } else {
                    MenuItem viewType1 = popupMenu.getMenu().findItem(com.obnebex.saaxplayer.R.id.view_type);
                    if (!isList) {
                        viewType1.setIcon(com.obnebex.saaxplayer.R.drawable.ic_list_type_one);
                        viewType1.setTitle("List type");
                    } else {
                        viewType1.setIcon(com.obnebex.saaxplayer.R.drawable.ic_grid_type_one);
                        viewType1.setTitle("Grid type");
                    }
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case com.obnebex.saaxplayer.R.id.short_by:
                                // Once a sort option is chosen, only the favourites (0) and album
                                // (2) tabs reload with the new order; other tabs are left as they
                                // are.
                                new SortDialog(new SortDialog.SortListener() {
                                    @Override
                                    public void onSortOptionSelected(Dialog dialog) {
                                        if (currentTabIndex == 0) {
                                            favoriteFragment.refreshList(true);
                                        } else if (currentTabIndex == 2) {
                                            albumFragment.refreshSongs(true);
                                        }
                                    }
                                }).show(MusicManActvity.this.getSupportFragmentManager(), "");

                                break;
                            case com.obnebex.saaxplayer.R.id.select:
                                break;
                            case com.obnebex.saaxplayer.R.id.view_type:
                                // isList was read when the menu was built. The saved value is its
                                // opposite, so each tap flips the stored view type.
                                App.saveViewType(MusicManActvity.this, !isList);
                                // On Q and above the open item is relabelled and tab 0 or 2
                                // reloads at once. Below Q only the stored value changes here.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (!isList) {
                                        item.setIcon(com.obnebex.saaxplayer.R.drawable.ic_grid_type_one);
                                        item.setTitle("Grid type");
                                    } else {
                                        item.setIcon(com.obnebex.saaxplayer.R.drawable.ic_list_type_one);
                                        item.setTitle("List type");
                                    }
                                    if (currentTabIndex == 0) {
                                        favoriteFragment.refreshList(false);
                                    } else if (currentTabIndex == 2) {
                                        albumFragment.refreshSongs(false);
                                    }
                                }
                                return true;
                            case com.obnebex.saaxplayer.R.id.equalizer:
                                if (PlayerManager.getInstance().mediaPlayer != null) {
                                    startActivity(new Intent(getApplicationContext(), EqualizerActivity.class).putExtra("audio_session_id", PlayerManager.getInstance().mediaPlayer.getAudioSessionId()));

                                } else {
                                    startActivity(new Intent(getApplicationContext(), EqualizerActivity.class));
                                }
                                return true;
                            default:
                                return false;
                        }
                        // Reached by short_by and select, which break out of the switch and still
                        // report the click as handled.
                        return true;
                    }
                });
                popupMenu.show();
                break;
            }
            case com.obnebex.saaxplayer.R.id.iv_menu: {
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            }
            case com.obnebex.saaxplayer.R.id.nv_music:
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case com.obnebex.saaxplayer.R.id.nv_video:

                break;
            case com.obnebex.saaxplayer.R.id.nv_gallery:
                drawerLayout.closeDrawer(GravityCompat.START);
                // Gallery and cutter finish this screen with result "fragmentIndex" 1 and 3, for
                // the calling activity to act on.
                setResult(RESULT_OK, getIntent().putExtra("fragmentIndex", 1));
                finish();
                break;
            case com.obnebex.saaxplayer.R.id.nv_mp3_cutter:
                drawerLayout.closeDrawer(GravityCompat.START);
                setResult(RESULT_OK, getIntent().putExtra("fragmentIndex", 3));
                finish();
                break;
            case com.obnebex.saaxplayer.R.id.nv_share: {
                drawerLayout.closeDrawer(GravityCompat.START);
                String shareMessage = "Download now " + getResources().getString(com.obnebex.saaxplayer.R.string.app_name) + ": \n" + "https://play.google.com/store/apps/details?id=com.obnebex.saaxplayer";
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Started with a new-task flag and wrapped in a chooser, so the user picks the app
                // that receives the text.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
                break;
            }
            case com.obnebex.saaxplayer.R.id.nv_rateus: {
                drawerLayout.closeDrawer(GravityCompat.START);
                // The market scheme with this app's package name opens its store page in whichever
                // app handles the scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());

                Intent rateUsIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(rateUsIntent);
                break;
            }
            case com.obnebex.saaxplayer.R.id.cd_album:
                // The first tap opens the card's tab and returns before the break. A second tap
                // on the same card resets that fragment's inner view.
                if (currentTabIndex != 2) {
                    currentTabIndex = 2;
                    viewPager.setCurrentItem(currentTabIndex);
                    return;
                } else {
                    albumFragment.onBackPressed();
                }
                break;
            case com.obnebex.saaxplayer.R.id.cd_artist:
                // Same pattern as the album card: a second tap returns from an artist's song list
                // to the artist list, and errors are ignored.
                if (currentTabIndex != 3) {
                    currentTabIndex = 3;
                    viewPager.setCurrentItem(currentTabIndex);
                    return;
                } else {
                    MusicLibraryFragment fragment = artistFragment;
                    try {
                        if (fragment.artistList.getVisibility() != View.VISIBLE) {
                            fragment.artistSongList.setVisibility(View.GONE);
                            fragment.artistList.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case com.obnebex.saaxplayer.R.id.cd_songs:
                // A second tap on the songs card changes nothing.
                if (currentTabIndex != 4) {
                    currentTabIndex = 4;
                    viewPager.setCurrentItem(currentTabIndex);
                    return;
                }
                break;
            case com.obnebex.saaxplayer.R.id.cd_folder:
                // A second tap asks the folder fragment to close its inner view, in the same way
                // as back.
                if (currentTabIndex != 5) {
                    currentTabIndex = 5;
                    viewPager.setCurrentItem(currentTabIndex);
                    return;
                } else {
                    folderFragment.handleBackPress();
                }
                break;
            case com.obnebex.saaxplayer.R.id.iv_close:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case com.obnebex.saaxplayer.R.id.iv_music_share:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    shareIntent.setType("audio/*");
                    SongDetail data = PlaybackState.currentSong;
                    // Shares the current song's file. From Android N a file URI cannot be passed
                    // to another app, so a FileProvider content URI is used along with a
                    // read-permission grant. A missing song or path throws inside the try and
                    // nothing is shared.
                    File file = new File(data.path);
                    Uri photoURI;
                    if (sdkVersion < Build.VERSION_CODES.N) {
                        photoURI = Uri.fromFile(file);
                    } else {
                        photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.obnebex.saaxplayer.fileProvider", file);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case com.obnebex.saaxplayer.R.id.slipannel_open_lv:
                // The drag permission is checked again before expanding, so the panel stays locked
                // until a MediaPlayer exists.
                slidingPanel.setTouchEnabled(PlayerManager.getInstance().mediaPlayer != null);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;
            case com.obnebex.saaxplayer.R.id.iv_favorite:
                // When toggleFavorite returns true, the song is shown as a favourite and the
                // stored paths are logged. Otherwise its path is removed and the icon cleared.
                // Either way, the favourites tab reloads so its list matches.
                if (favoritesManager.toggleFavorite(PlaybackState.currentSong)) {
                    favoriteButton.setImageResource(com.obnebex.saaxplayer.R.drawable.ic_favourite);
                    ArrayList<SongDetail> favoritesList = favoritesManager.getFavoriteSongs(this);
                    for (int i2 = 0; i2 < favoritesList.size(); i2++) {
                        System.out.println("Favorite Path ======>>>>  " + favoritesList.get(i2).path);
                    }
                } else {
                    favoritesManager.removeFavorite(PlaybackState.currentSong.path);
                    favoriteButton.setImageResource(com.obnebex.saaxplayer.R.drawable.ic_un_favorite);
                }
                try {
                    favoriteFragment.loadSongs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case com.obnebex.saaxplayer.R.id.iv_sp_next: {
                PlayerManager.getInstance().playNext(false);

                ClickEffect.animate(slideNextButton);
                Animation animationNext = AnimationUtils.loadAnimation(getApplicationContext(), com.obnebex.saaxplayer.R.anim.fadein);

                // Cycles through the four backgroundNames entries. From index 3 it wraps to 0, so
                // taps show 1, 2, 3, 0, 1 and so on.
                if (BACKGROUND_INDEX == 3) {

                    BACKGROUND_INDEX = 0;
                } else {

                    BACKGROUND_INDEX = BACKGROUND_INDEX + 1;
                }
                midAlbumBg.startAnimation(animationNext);
                RequestManager requestManager = Glide.with(getApplicationContext());
                // Loads the chosen image from the app's assets folder musiclist, behind the
                // fade-in started just above.
                Uri backgroundUri = Uri.parse("file:///android_asset/musiclist/" + backgroundNames[BACKGROUND_INDEX]);
                RequestBuilder backgroundRequest = requestManager.asDrawable();
                backgroundRequest.load(backgroundUri);
                backgroundRequest.into(midAlbumBg);
                Context context = getApplicationContext();
                SongDetail songData = PlaybackState.currentSong;
                PlaybackState.saveLastSong(context, songData);
                break;
            }
            // Both pause buttons share this branch. The disc stops spinning, and the needle swings
            // from 0 to −40 degrees over 500 ms around its top-right corner (pivot x = measured
            // width, y = 0). Before the first layout the measured width is 0, which moves the
            // pivot to the left edge.
            case com.obnebex.saaxplayer.R.id.iv_sp_pause:
            case com.obnebex.saaxplayer.R.id.bottombar_pause: {
                ClickEffect.animate(v);
                discView.clearAnimation();
                int ivWidth1 = needleView.getMeasuredWidth();
                ObjectAnimator ivAnimator1 = ObjectAnimator.ofFloat(needleView, "rotation", 0f, -40f);
                ivAnimator1.setDuration(500);
                needleView.setPivotX(ivWidth1);
                needleView.setPivotY(0f);
                ivAnimator1.setInterpolator(new LinearInterpolator());
                ivAnimator1.start();
                PlayerManager.getInstance().pause(PlaybackState.currentSong);
                break;
            }
            case com.obnebex.saaxplayer.R.id.iv_sp_previous: {
                ClickEffect.animate(slidePreviousButton);
                try {
                    PlayerManager.getInstance().playPrevious();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Animation animationPrevious = AnimationUtils.loadAnimation(getApplicationContext(), com.obnebex.saaxplayer.R.anim.fadein);
                // The previous button steps the same index forward, just as next does.
                if (BACKGROUND_INDEX == 3) {
                    BACKGROUND_INDEX = 0;
                } else {
                    BACKGROUND_INDEX = BACKGROUND_INDEX + 1;
                }
                midAlbumBg.startAnimation(animationPrevious);
                RequestManager requestManager1 = Glide.with(getApplicationContext());
                Uri backgroundUri1 = Uri.parse("file:///android_asset/musiclist/" + backgroundNames[BACKGROUND_INDEX]);
                RequestBuilder backgroundRequest1 = requestManager1.asDrawable();
                backgroundRequest1.load(backgroundUri1);
                backgroundRequest1.into(midAlbumBg);
                Context context1 = getApplicationContext();
                SongDetail songData1 = PlaybackState.currentSong;
                PlaybackState.saveLastSong(context1, songData1);
                break;
            }
            // The reverse of the pause swing: the needle goes from −40 back to 0 degrees with the
            // same pivot and duration, then playback resumes for the current song.
            case com.obnebex.saaxplayer.R.id.bottombar_play:
            case com.obnebex.saaxplayer.R.id.iv_sp_play: {
                ClickEffect.animate(v);
                int ivWidth2 = needleView.getMeasuredWidth();
                ObjectAnimator ivAnimator2 = ObjectAnimator.ofFloat(needleView, "rotation", -40f, 0f);
                ivAnimator2.setDuration(500);
                needleView.setPivotX(ivWidth2);
                needleView.setPivotY(0f);
                ivAnimator2.setInterpolator(new LinearInterpolator());
                ivAnimator2.start();
                PlayerManager.getInstance().play(PlaybackState.currentSong);
                break;
            }
            case com.obnebex.saaxplayer.R.id.iv_sp_repeat:
                ClickEffect.animate(repeatButton);
                // Each tap flips the selected state, then pushes 1 or 0 to PlayerManager and to
                // preferences. commit() writes synchronously, so the setting is on disk before the
                // icon changes.
                v.setSelected(!v.isSelected());
                System.out.println("Repeat Mode  ====>>>> " + !repeatButton.isSelected());
                PlayerManager.getInstance().repeatMode = repeatButton.isSelected() ? 1 : 0;
                getApplicationContext().getSharedPreferences("DMPlayer", MODE_PRIVATE).edit().putInt("repeat", repeatButton.isSelected() ? 1 : 0).commit();
                DurationFormat.updateToggleIcon(getApplicationContext(), (ImageView) v, repeatButton.isSelected());
                break;
            case com.obnebex.saaxplayer.R.id.iv_sp_shuffle: {
                ClickEffect.animate(shuffleButton);
                // The flag is saved at once. The shuffled list is built only when it is empty, so
                // later toggles reuse the same order, and turning shuffle off leaves that list in
                // place.
                v.setSelected(!v.isSelected());
                PlayerManager.getInstance().shuffleEnabled = shuffleButton.isSelected();
                getApplicationContext().getSharedPreferences("DMPlayer", MODE_PRIVATE).edit().putBoolean("shuffel", shuffleButton.isSelected()).commit();
                ArrayList<SongDetail> originalSongs = PlaybackState.songs;
                if (PlaybackState.shuffledSongs.isEmpty()) {
                    ArrayList<SongDetail> list = new ArrayList<SongDetail>(originalSongs);
                    int count = list.size();
                    Random rand = new Random();
                    rand.nextInt();
                    // Fisher–Yates over a copy of the song list: position i swaps with a random
                    // index in [i, count). For count 3: i=0 picks from 0–2, i=1 picks from 1–2,
                    // and i=2 can only pick itself. Each order is equally likely and
                    // PlaybackState.songs stays unchanged. An empty song list gives an empty
                    // result, so the next tap builds it again.
                    for (int i2 = 0; i2 < count; i2++) {
                        int rest = (rand.nextInt(count - i2)) + i2;
                        // Swap the elements
                        SongDetail tmp = list.get(i2);
                        list.set(i2, list.get(rest));
                        list.set(rest, tmp);
                    }
                    PlaybackState.shuffledSongs = list;
                }
                DurationFormat.updateToggleIcon(getApplicationContext(), (ImageView) v, shuffleButton.isSelected());
                break;
            }
            // The five selection-menu actions choose their target by the pager's current item, not
            // currentTabIndex. Each fragment type gets a string action through its own method
            // name.
            case com.obnebex.saaxplayer.R.id.lv_info:
                if (viewPager.getCurrentItem() == 0) {
                    favoriteFragment.onMenuAction("menu_info");
                }
                else if (viewPager.getCurrentItem() == 1) {
                    playlistFragment.handleMenuAction("menu_info");
                }
                else if (viewPager.getCurrentItem() == 2) {
                    albumFragment.handleMenuAction("menu_info");
                }
                else if (viewPager.getCurrentItem() == 3) {
                    artistFragment.onMenuAction("menu_info");
                }
                else if (viewPager.getCurrentItem() == 4) {
                    audioFragment.performMenuAction("menu_info");
                }
                else if(viewPager.getCurrentItem() == 5){
                    folderFragment.onMenuAction("menu_info");
                }
                else if (viewPager.getCurrentItem() == 6) {
                    allFragment.onMenuAction("menu_info");

                }
                break;
            case com.obnebex.saaxplayer.R.id.lv_share:
                if (viewPager.getCurrentItem() == 0) {
                    favoriteFragment.onMenuAction("menu_share");
                }
                else if (viewPager.getCurrentItem() == 1) {
                    playlistFragment.handleMenuAction("menu_share");
                }
                else if (viewPager.getCurrentItem() == 2) {
                    albumFragment.handleMenuAction("menu_share");
                }
                else if (viewPager.getCurrentItem() == 3) {
                    artistFragment.onMenuAction("menu_share");
                }
                else if (viewPager.getCurrentItem() == 4) {
                    audioFragment.performMenuAction("menu_share");
                }
                else if(viewPager.getCurrentItem() == 5){
                    folderFragment.onMenuAction("menu_share");
                }
                else if (viewPager.getCurrentItem() == 6) {
                    allFragment.onMenuAction("menu_share");

                }
                break;
            case com.obnebex.saaxplayer.R.id.lv_delete:
                if (viewPager.getCurrentItem() == 0) {
                    favoriteFragment.onMenuAction("menu_delete");
                }
                else if (viewPager.getCurrentItem() == 1) {
                    playlistFragment.handleMenuAction("menu_delete");
                }
                else if (viewPager.getCurrentItem() == 2) {
                    albumFragment.handleMenuAction("menu_delete");
                }
                else if (viewPager.getCurrentItem() == 3) {
                    artistFragment.onMenuAction("menu_delete");
                }
                else if (viewPager.getCurrentItem() == 4) {
                    audioFragment.performMenuAction("menu_delete");
                }
                else if(viewPager.getCurrentItem() == 5){
                    folderFragment.onMenuAction("menu_delete");
                }
                else if (viewPager.getCurrentItem() == 6) {
                    allFragment.onMenuAction("menu_delete");

                }
                break;
            // The cut entry is sent to every fragment as "menu_move".
            case com.obnebex.saaxplayer.R.id.lv_cut:
                if (viewPager.getCurrentItem() == 0) {
                    favoriteFragment.onMenuAction("menu_move");
                }
                else if (viewPager.getCurrentItem() == 1) {
                    playlistFragment.handleMenuAction("menu_move");
                }
                else if (viewPager.getCurrentItem() == 2) {
                    albumFragment.handleMenuAction("menu_move");
                }
                else if (viewPager.getCurrentItem() == 3) {
                    artistFragment.onMenuAction("menu_move");
                }
                else if (viewPager.getCurrentItem() == 4) {
                    audioFragment.performMenuAction("menu_move");
                }
                else if(viewPager.getCurrentItem() == 5){
                    folderFragment.onMenuAction("menu_move");
                }
                else if (viewPager.getCurrentItem() == 6) {
                    allFragment.onMenuAction("menu_move");
                }

                break;
            case com.obnebex.saaxplayer.R.id.lv_copy:
                if (viewPager.getCurrentItem() == 0) {
                    favoriteFragment.onMenuAction("menu_copy");
                }
                else if (viewPager.getCurrentItem() == 1) {
                    playlistFragment.handleMenuAction("menu_copy");
                }
                else if (viewPager.getCurrentItem() == 2) {
                    albumFragment.handleMenuAction("menu_copy");
                }
                else if (viewPager.getCurrentItem() == 3) {
                    artistFragment.onMenuAction("menu_copy");
                }
                else if (viewPager.getCurrentItem() == 4) {
                    audioFragment.performMenuAction("menu_copy");
                }
                else if(viewPager.getCurrentItem() == 5){
                    folderFragment.onMenuAction("menu_copy");
                }
                else if (viewPager.getCurrentItem() == 6) {
                    allFragment.onMenuAction("menu_copy");
                }

                break;
            case com.obnebex.saaxplayer.R.id.iv_search:
                break;
            // On tabs 0, 1 and 4 this toggles. If any non-null item is unchecked, all items are
            // checked; if all are already checked, clearSelection removes every check. Tabs 2 and
            // 3 only ever check all. A null entry makes setSelected throw, which the per-item try
            // blocks catch on the tabs that have them.
            case com.obnebex.saaxplayer.R.id.iv_selection_all:


                if (viewPager.getCurrentItem() == 0) {
                    AudioFragment2 selectFragment = favoriteFragment;
                    AudioFragment2.AudioAdapter selectAdapter = selectFragment.adapter;
                    boolean isAnySongUnselected = false;

                    for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                        if (selectFragment.songs.get(i2) != null && !selectFragment.songs.get(i2).getSelected()) {
                            isAnySongUnselected = true;
                        }
                    }

                    if (isAnySongUnselected) {
                        for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                            try {
                                selectFragment.songs.get(i2).setSelected(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Notifies the adapter's observers of the change
                        selectAdapter.notifyDataSetChanged();
                    } else {
                        selectAdapter.clearSelection();
                    }
                }

                else if (viewPager.getCurrentItem() == 1) {
                    PlaylistFragment selectFragment = playlistFragment;
                    PlaylistFragment.SongAdapter selectAdapter = selectFragment.songAdapter;
                    boolean isAnySongUnselected = false;

                    for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                        if (selectFragment.songs.get(i2) != null && !selectFragment.songs.get(i2).getSelected()) {
                            isAnySongUnselected = true;
                        }
                    }

                    if (isAnySongUnselected) {
                        for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                            try {
                                selectFragment.songs.get(i2).setSelected(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        selectAdapter.notifyDataSetChanged();
                    } else {
                        selectAdapter.clearSelection();
                    }
                }
                else if (viewPager.getCurrentItem() == 2) {
                    AudioAlbumsFragment selectFragment = albumFragment;
                    AudioAlbumsFragment.SongAdapter selectAdapter = selectFragment.songAdapter;
                    // Album tab: every song is checked, with no toggle back to none.
                    for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                        try {
                            selectFragment.songs.get(i2).setSelected(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                }
                else if (viewPager.getCurrentItem() == 3) {
                    MusicLibraryFragment selectFragment = artistFragment;
                    MusicLibraryFragment.SongAdapter selectAdapter = selectFragment.songAdapter;
                    for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                        // No per-item try here, so a null entry stops the loop and the exception
                        // reaches the caller.
                        selectFragment.songs.get(i2).setSelected(true);
                    }
                    selectAdapter.notifyDataSetChanged();
                }
                else if (viewPager.getCurrentItem() == 4) {
                    AudioFragment selectFragment = audioFragment;
                    AudioFragment.AudioAdapter selectAdapter = selectFragment.adapter;
                    boolean isAnySongUnselected = false;

                    for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                        if (selectFragment.songs.get(i2) != null && !selectFragment.songs.get(i2).getSelected()) {
                            isAnySongUnselected = true;
                        }
                    }

                    if (isAnySongUnselected) {
                        for (int i2 = 0; i2 < selectFragment.songs.size(); i2++) {
                            try {
                                selectFragment.songs.get(i2).setSelected(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        selectAdapter.notifyDataSetChanged();
                    } else {
                        selectAdapter.clearSelection();
                    }

                }
                else if(viewPager.getCurrentItem() == 5){
                    AudioAlbumsFragment2 selectFragment = folderFragment;
                    // Folder tab: while albumsRecycler is visible, the songs of
                    // audioFolders[selectedFolder] are toggled through songAdapter. Otherwise the
                    // folders themselves are toggled through folderAdapter.
                    if (selectFragment.albumsRecycler.getVisibility() == View.VISIBLE) {
                        AudioAlbumsFragment2.SongAdapter songAdapter = selectFragment.songAdapter;
                        boolean isAnySongUnselected = false;

                        for (int j = 0; j < selectFragment.audioFolders.get(selectFragment.selectedFolder).getSongDetails().size(); j++) {
                            try {
                                if (!selectFragment.audioFolders.get(selectFragment.selectedFolder).getSongDetails().get(j).getSelected()) {
                                    isAnySongUnselected = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (isAnySongUnselected) {
                            for (int j = 0; j < selectFragment.audioFolders.get(selectFragment.selectedFolder).getSongDetails().size(); j++) {
                                try {
                                    selectFragment.audioFolders.get(selectFragment.selectedFolder).getSongDetails().get(j).setSelected(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            songAdapter.notifyDataSetChanged();
                        } else {
                            songAdapter.clearSelection();
                        }
                    } else {
                        AudioAlbumsFragment2.FolderAdapter selectAdapter = selectFragment.folderAdapter;
                        boolean isAnySongUnselected = false;

                        for (int i2 = 0; i2 < selectFragment.audioFolders.size(); i2++) {
                            if (selectFragment.audioFolders.get(i2) != null && !selectFragment.audioFolders.get(i2).isSelected()) {
                                isAnySongUnselected = true;
                            }
                        }

                        if (isAnySongUnselected) {
                            for (int i2 = 0; i2 < selectFragment.audioFolders.size(); i2++) {
                                try {
                                    selectFragment.audioFolders.get(i2).setSelected(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            selectAdapter.notifyDataSetChanged();
                        } else {
                            selectAdapter.clearSelection();
                        }
                    }
                }
                else if (viewPager.getCurrentItem() == 6) {
                    // The "All" page handles its own toggle.
                    allFragment.toggleSelectAll();
                }
                break;
        }

    }

    /**
     * Saves the current song, then loads imageUrl into both panel covers behind the ic_music
     * placeholder and writes the title and artist to both label pairs. It then shows the pause
     * state and swings the needle onto the disc, as the play button does.
     */
    public void updateSongViews(String imageUrl, String title, String artistName) {
        Context context = getApplicationContext();
        SongDetail songData = PlaybackState.currentSong;
        PlaybackState.saveLastSong(context, songData);
        RequestBuilder coverRequestOne = Glide.with(getApplicationContext()).asDrawable();
        coverRequestOne.load(imageUrl);
        coverRequestOne.thumbnail(albumArtRequest);
        coverRequestOne.into(slideCoverOne);
        RequestBuilder coverRequestTwo = Glide.with(getApplicationContext()).asDrawable();
        coverRequestTwo.load(imageUrl);
        coverRequestTwo.thumbnail(albumArtRequest);
        coverRequestTwo.into(slideCoverTwo);
        slideTitleView.setText(title);
        slideArtistView.setText(artistName);
        mainTitleView.setText(title);
        mainArtistView.setText(artistName);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        int ivWidth = needleView.getMeasuredWidth();
        ObjectAnimator ivAnimator = ObjectAnimator.ofFloat(needleView, "rotation", -40f, 0f);
        ivAnimator.setDuration(500);
        needleView.setPivotX(ivWidth);
        needleView.setPivotY(0f);
        ivAnimator.setInterpolator(new LinearInterpolator());
        ivAnimator.start();
    }

    /**
     * Returns at once when the views are not bound. The 0 to 1 fraction maps to the 0 to 100 bars,
     * so 0.427 sets 42 after truncation. The fraction is committed synchronously on every call for
     * onResume to restore. The elapsed label is m:ss, so 125 seconds shows "2:05".
     */
    public final void updateProgress(SongDetail song) {
        if (viewSeekBar == null) {
            return;
        }
        viewSeekBar.setProgress((int) (song.audioProgress * 100));
        try {
            sliderSeekBar.setProgress((int) (song.audioProgress * 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context context = getApplicationContext();
        float progress = song.audioProgress;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("DMPlayer", MODE_PRIVATE).edit();
            editor.putFloat("lastProgress1", progress);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeText = String.format("%d:%02d", song.audioProgressSec / 60, song.audioProgressSec % 60);
        viewTimeView.setText(timeText);
    }

    /**
     * Syncs every player view with PlaybackState.currentSong, then updates progress. It returns
     * early when there is no song.
     */
    public final void refreshPlayback(boolean playing) {
        SongDetail song = PlaybackState.currentSong;
        if (song == null) {
            return;
        }
        // Exactly one of play and pause is visible in each pair, chosen from the player's paused
        // flag rather than from the event that triggered the refresh.
        if (PlayerManager.getInstance().paused) {
            pauseButton.setVisibility(View.GONE);
            slidePauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            slidePlayButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            slidePlayButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            slidePauseButton.setVisibility(View.VISIBLE);
        }
        String title = song.getTitle();
        String artist = song.getArtist();
        mainTitleView.setText(song.getTitle());
        mainArtistView.setText(song.getArtist());
        slideTitleView.setText(title);
        slideArtistView.setText(artist);
        viewTitleView.setText(title);
        viewSubtitleView.setText(artist);
        // MediaStore album-art URI for the song id. Only slideCoverTwo is loaded here, behind the
        // same placeholder thumbnail.
        String imageUri = "content://media/external/audio/media/" + song.getId() + "/albumart";
        try {
            RequestBuilder coverRequest = Glide.with(getApplicationContext()).load(imageUri);
            coverRequest.thumbnail(albumArtRequest);
            coverRequest.into(slideCoverTwo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The favourite icon is chosen again on every refresh, so it follows a song change without
        // a tap.
        if (favoritesManager.isFavorite(song.getPath())) {
            favoriteButton.setImageResource(com.obnebex.saaxplayer.R.drawable.ic_favourite);
        } else {
            favoriteButton.setImageResource(com.obnebex.saaxplayer.R.drawable.ic_un_favorite);
        }
        if (viewTotalTimeView != null) {
            try {
                // The duration string is parsed and read as seconds: 245 shows "4:05", and 0 shows
                // "-:--". Text that is not a number keeps the old label and does not stop the
                // progress update below.
                long duration = Long.valueOf(song.getDuration());
                String totalTimeText = duration == 0 ? "-:--" : String.format("%d:%02d", duration / 60, duration % 60);
                viewTotalTimeView.setText(totalTimeText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        updateProgress(song);
    }

    /**
     * Three state events lead to a full redraw, while progress events update only the bars and the
     * time. Any other registered event, such as EVENT_SETTINGS, reaches neither branch.
     */
    @Override
    public void onPlayerEvent(int event, Object... arguments) {
        if (event == PlayerEvents.EVENT_PLAYBACK_STOPPED || event == PlayerEvents.EVENT_PLAY_STATE || event == PlayerEvents.EVENT_SONG_CHANGED) {
            // Only EVENT_SONG_CHANGED reads arguments[1], so that event must carry at least two
            // arguments with a Boolean second one. The other two events always pass false.
            boolean songChanged = event == PlayerEvents.EVENT_SONG_CHANGED && (Boolean) arguments[1];
            refreshPlayback(songChanged);
        } else if (event == PlayerEvents.EVENT_PROGRESS) {
            // Ignores the event's arguments and reads progress from the shared current song.
            updateProgress(PlaybackState.currentSong);
        }
    }

    @Override
    public void onPlayerUpdate(Object... arguments) {
    }

    /**
     * The four asset images that the panel's next and previous buttons cycle through.
     */
    public String[] backgroundNames = {"bg_musicplayer_1.jpg", "bg_musicplayer_2.jpg", "bg_musicplayer_3.jpg", "bg_musicplayer_4.jpg"};
    /**
     * Starts at 0, so the first panel next or previous tap shows index 1.
     */
    public int BACKGROUND_INDEX = 0;

    /**
     * An inner class so that its constructor can fill the activity's fragment fields. getItem
     * hands back those same instances, so the activity's direct calls reach the fragments the
     * pager shows.
     */
    public class MusicPagerAdapter extends FragmentPagerAdapter {
        /**
         * One page for each of the seven fragments, positions 0 through 6.
         */
        public int pageCount = 7;

        /**
         * All seven fragments are created together here, not on demand in getItem.
         */
        public MusicPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            albumFragment = new AudioAlbumsFragment();
            artistFragment = new MusicLibraryFragment();
            audioFragment = new AudioFragment();
            favoriteFragment = new AudioFragment2();
            playlistFragment = new PlaylistFragment();
            folderFragment = new AudioAlbumsFragment2();
            allFragment = new VideoFragment();
            // Only allFragment gets arguments: the "audioFolder" flag, passed through setArguments before the
            // fragment is shown.
            Bundle args = new Bundle();
            args.putBoolean("audioFolder", true);
            allFragment.setArguments(args);
        }

        /**
         * Positions 0 to 6 must match the index checks in onBackPressed, onClick and getPageTitle.
         * Any position from 6 up returns the "All" fragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return favoriteFragment;
                case 1:
                    return playlistFragment;
                case 2:
                    return albumFragment;
                case 3:
                    return artistFragment;
                case 4:
                    return audioFragment;
                case 5:
                    return folderFragment;
                default:
                    return allFragment;
            }
        }

        /**
         * Fixed at pageCount, so the tab strip always shows all seven pages.
         */
        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * SmartTabLayout reads these labels when setViewPager is called in onCreate. Position 6
         * and higher share the "All" label, as they share the fragment in getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Favorite";
                case 1:
                    return "Playlists";
                case 2:
                    return "Album";
                case 3:
                    return "Artist";
                case 4:
                    return "Audio";
                case 5:
                    return "Folder";
                default:
                    return "All";
            }
        }
    }
}
