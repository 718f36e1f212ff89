/*
 * Shows an audio effects screen and drives it: five equalizer band sliders, a row of preset tabs,
 * a bass boost dial, a reverb dial and an on/off switch, all acting on the equalizer, bass boost
 * and preset reverb held by the AudioEffectHolder singleton. onCreate first applies the saved
 * AudioEffectsSettings to those effects. It then builds the controls, taking their values from the
 * live effects on the first visit or from the saved settings once bandsLoaded is set, and calls
 * setupPresetTabs last. The control listeners write each change both to the live effect and back
 * into the static AudioEffectsSettings and its config, so a later opening can restore it. Band
 * levels are stored in millibels as the equalizer reports them, while the sliders hold them
 * shifted by the lower end of the band level range so that progress starts at zero.
 */
package com.obnebex.saaxplayer.AudioPlayer.Equalizer;

import android.content.Context;
import android.graphics.Color;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.obnebex.saaxplayer.AudioPlayer.Equalizer.Extera.CircleSeekBar;
import com.obnebex.saaxplayer.R;

import app.music.AudioEffectHolder;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import equalizer.AudioEffectsConfig;
import equalizer.AudioEffectsSettings;

public class EqualizerActivity extends AppCompatActivity {
    /**
     * Read once in onCreate to show or hide the back arrow, so changing it later does not affect a
     * screen that is already open.
     */
    public static boolean showBackButton = true;
    public static int defaultColor = Color.parseColor("#B24242");
    /**
     * Each band's level minus the lower end of the band level range, the same value its slider
     * shows; for example a level of 300 mB with a range starting at -1500 mB is kept as 1800.
     */
    public float[] bandLevels;
    public Context appContext;
    public TabLayout presetTabs;
    public SwitchCompat equalizerSwitch;
    /**
     * Fixed at 5 in onCreate to match the five slider slots and bandLevels, not the band count the
     * equalizer reports.
     */
    public short bandCount;

    public ImageView backButton;

    /**
     * Indexed by band number; onTabSelected writes preset levels into these bars, so onCreate must
     * fill them before a tab can be picked.
     */
    public SeekBar[] bandSeekBars = new SeekBar[5];
    /**
     * Overlay over the effect controls, visible while the switch is off.
     */
    public FrameLayout blocker;


    /**
     * Reverb level, one tenth of the reverb dial position, for example 3 for a dial at 30.
     */
    public int controllerValue = 0;

    /**
     * Builds tab 0 as Custom and one tab per equalizer preset after it, so tab position p stands
     * for preset p - 1; with no equalizer only the Custom tab exists.
     */
    public void setupPresetTabs() {
        ArrayList<String> presetNames = new ArrayList<>();

        ArrayAdapter<String> presetAdapter = new ArrayAdapter<>(appContext, R.layout.spinner_item, presetNames);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        presetNames.add("Custom");

        TabLayout.Tab customTab = presetTabs.newTab();
        customTab.setText("Custom");
        // The second argument selects a tab only when none exists yet, so Custom starts selected
        // and later tabs are added unselected.
        presetTabs.addTab(customTab, presetTabs.getTabCount() == 0);

        try {
            if (AudioEffectHolder.getInstance().equalizer != null) {
                // Each preset is added inside its own try, so one failing name does not stop the
                // remaining tabs.
                for (short i = 0; i < AudioEffectHolder.getInstance().equalizer.getNumberOfPresets(); i++) {
                    try {
                        TabLayout.Tab presetTab = presetTabs.newTab();
                        presetTab.setText(AudioEffectHolder.getInstance().equalizer.getPresetName(i));
                        presetTabs.addTab(presetTab, presetTabs.getTabCount() == 0);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (
                IllegalArgumentException e) {
            e.printStackTrace();
        } catch (
                IllegalStateException e) {
            e.printStackTrace();
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        try {
            // Restores the saved tab before the listener below is registered, so selecting it does
            // not apply the preset a second time after onCreate has applied it; a saved index past
            // the last tab makes getTabAt return null, and the failing select lands in the catch.
            if (AudioEffectsSettings.bandsLoaded) {
                if (AudioEffectsSettings.presetIndex != 0) {
                    try {
                        presetTabs.getTabAt(AudioEffectsSettings.presetIndex).select();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Position 0 only records Custom in the config; any other position applies a preset and
        // copies its levels into the sliders and settings.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {

                    if (tab.getPosition() != 0) {
                        try {

                            // Tab position minus one gives the preset number, for example the tab
                            // at position 3 uses preset 2.
                            AudioEffectHolder.getInstance().equalizer.usePreset((short) (tab.getPosition() - 1));
                            AudioEffectsSettings.presetIndex = tab.getPosition();

                            // Preset levels come back in millibels, and subtracting the range
                            // minimum turns them into slider progress, for example -300 with a
                            // minimum of -1500 gives 1200.
                            short min = AudioEffectHolder.getInstance().equalizer.getBandLevelRange()[0];

                            // Reads exactly five bands to match bandSeekBars and bandLevels.
                            for (short i = 0; i < 5; i++)
                                try {
                                    // Setting progress in code fires the slider's change listener
                                    // when the value changes, but no touch callback, so the band
                                    // is written back at the same level and the tab does not fall
                                    // back to Custom.
                                    bandSeekBars[i].setProgress(AudioEffectHolder.getInstance().equalizer.getBandLevel(i) - min);
                                    bandLevels[i] = (AudioEffectHolder.getInstance().equalizer.getBandLevel(i) - min);

                                    // Settings and config keep the absolute millibel level, not
                                    // the shifted progress value.
                                    AudioEffectsSettings.bandLevelValues[i] = AudioEffectHolder.getInstance().equalizer.getBandLevel(i);
                                    AudioEffectsSettings.config.bandLevels[i] = AudioEffectHolder.getInstance().equalizer.getBandLevel(i);


                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    Toast.makeText(appContext, "Error while updating Equalizer", Toast.LENGTH_SHORT).show();
                }
                try {

                    // Runs for Custom as well as for presets, so the config records whichever tab
                    // was selected last.
                    AudioEffectsSettings.config.presetIndex = tab.getPosition();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
        // register the listener only once
        presetTabs.addOnTabSelectedListener(tabListener);
    }

    /**
     * Order matters here: the config must exist before the effects read strength and preset from
     * it, the dials must be found before the fallback paths move them, and setupPresetTabs runs
     * after the band sliders exist because its listener writes into bandSeekBars and bandLevels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.fragment_equalizer);

        // Looked up first because the branch that runs without bass boost already moves these
        // dials.
        bassProgress = findViewById(R.id.progressBar);
        controllerProgress = findViewById(R.id.pb_controller3D);
        bassSeekBar = findViewById(R.id.picker);
        controllerSeekBar = findViewById(R.id.picker_controller3D);

        presetTabs = findViewById(R.id.viewpagertab);
        try {
            // A first opening creates a config with reverb preset 0 and strength 52, which is
            // (short)(100 * 0.52).
            if (AudioEffectsSettings.config == null) {
                try {
                    AudioEffectsSettings.config = new AudioEffectsConfig();
                    AudioEffectsSettings.config.setPreset((short) 0);
                    AudioEffectsSettings.config.setStrength((short) (100 * 0.52));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (AudioEffectHolder.getInstance().equalizer != null) {
                try {
                    // Each effect is enabled or disabled to match the saved switch state, so the
                    // effects follow the setting before the switch is touched.
                    AudioEffectHolder.getInstance().equalizer.setEnabled(AudioEffectsSettings.enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (AudioEffectHolder.getInstance().bassBoost != null) {
                try {
                    // Copies the effect's current settings through their string form and sets them
                    // back with only the strength changed.
                    BassBoost.Settings current = AudioEffectHolder.getInstance().bassBoost.getProperties();
                    BassBoost.Settings settings = new BassBoost.Settings(current.toString());
                    settings.strength = AudioEffectsSettings.config.getStrength();
                    AudioEffectHolder.getInstance().bassBoost.setProperties(settings);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no bass boost the dials get fixed positions: bass at 50, and the reverb
                // dial and its bar at 10.
                bassSeekBar.setCurProcess(50);
                controllerSeekBar.setCurProcess(10);
                controllerProgress.setProgress(10);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (AudioEffectHolder.getInstance().presetReverb != null) {
                try {
                    // The reverb preset is taken from the config, which the reverb dial also
                    // updates.
                    AudioEffectHolder.getInstance().presetReverb.setPreset(AudioEffectsSettings.config.getPreset());
                    AudioEffectHolder.getInstance().presetReverb.setEnabled(AudioEffectsSettings.enabled);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (AudioEffectHolder.getInstance().bassBoost != null) {
                try {
                    AudioEffectHolder.getInstance().bassBoost.setEnabled(AudioEffectsSettings.enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A saved preset tab is applied again by number, tab index minus one; with Custom, the
            // saved millibel level is set again for as many bands as the equalizer reports.
            if (AudioEffectsSettings.presetIndex != 0) {
                if (AudioEffectHolder.getInstance().equalizer != null) {
                    AudioEffectHolder.getInstance().equalizer.usePreset((short) (AudioEffectsSettings.presetIndex - 1));
                }
            } else {
                if (AudioEffectHolder.getInstance().equalizer != null) {
                    for (short i = 0; i < AudioEffectHolder.getInstance().equalizer.getNumberOfBands(); i++)
                        try {
                            AudioEffectHolder.getInstance().equalizer.setBandLevel(i, (short) (AudioEffectsSettings.bandLevelValues[i]));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton = (ImageView) findViewById(R.id.equalizer_back_btn);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the screen the same way as the system back action.
                onBackPressed();
            }
        });

        equalizerSwitch = (SwitchCompat) findViewById(R.id.equalizer_switch);


        // The state is set before the listener is attached, so restoring it fires no callback;
        // this matters because blocker is only looked up further down.
        equalizerSwitch.setChecked(AudioEffectsSettings.enabled);
        equalizerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Without an equalizer none of the effects is touched and the setting is not
                // saved, though the overlay still follows the switch.
                if (AudioEffectHolder.getInstance().equalizer != null) {
                    try {
                        try {
                            try {
                                // Records the new state on the holder and, further down, in
                                // AudioEffectsSettings, so the next onCreate restores it.
                                AudioEffectHolder.getInstance().enabled = isChecked;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                AudioEffectHolder.getInstance().equalizer.setEnabled(isChecked);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // A device may lack bass boost or reverb while it has an equalizer;
                            // a missing effect is skipped, as in onCreate.
                            try {
                                if (AudioEffectHolder.getInstance().bassBoost != null)
                                    AudioEffectHolder.getInstance().bassBoost.setEnabled(isChecked);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (AudioEffectHolder.getInstance().presetReverb != null)
                                    AudioEffectHolder.getInstance().presetReverb.setEnabled(isChecked);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                            try {
                                AudioEffectsSettings.enabled = isChecked;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                AudioEffectsSettings.config.getClass();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Runs outside the equalizer check so the overlay tracks the switch even when
                // there are no effects.
                blocker.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        blocker = (FrameLayout) findViewById(R.id.equalizerBlocker);

        // Bass dial position in units of ten strength steps; 0 covers both a missing effect and a
        // very low strength, and maps to the default position 10.
        int value = 0;

        try {
            // On the first visit the dials mirror the live effects; once band levels have been
            // loaded they come from the saved levels instead.
            if (!AudioEffectsSettings.bandsLoaded) {
                try {
                    if (AudioEffectHolder.getInstance().bassBoost != null) {
                        try {
                            // The dial shows the 0 to 1000 strength in steps of ten, for example
                            // 500 gives 50 and a dial position of 500. Any strength below 10 gives
                            // 0, which the check below turns into the default position 10.
                            value = AudioEffectHolder.getInstance().bassBoost.getRoundedStrength() / 10;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (AudioEffectHolder.getInstance().presetReverb != null) {
                        try {
                            // The controller dial holds ten steps per level, for example preset 3
                            // gives a dial position of 30.
                            controllerValue = AudioEffectHolder.getInstance().presetReverb.getPreset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A bass value of 0, including when bass boost is missing, puts the dial at 10
                // rather than at 0.
                if (value == 0) {

                    bassSeekBar.setCurProcess(10);
                } else {

                    bassSeekBar.setCurProcess(value * 10);
                }

                // Reverb gets the same fallback: level 0 shows as 10, and any other level shows as
                // level times ten, for example 4 becomes 40 on both the dial and its bar.
                if (controllerValue == 0) {
                    controllerSeekBar.setCurProcess(10);
                    controllerProgress.setProgress(10);
                } else {
                    controllerSeekBar.setCurProcess(controllerValue * 10);

                    controllerProgress.setProgress(controllerValue * 10);
                }
            } else {

                // The saved bass level is a raw strength, so dividing and then multiplying by ten
                // rounds it down to a multiple of ten, for example 537 shows as 530.
                value = AudioEffectsSettings.bassLevel / 10;
                // The saved controller level is already a reverb level, so it is not divided.
                controllerValue = AudioEffectsSettings.controllerLevel;
                if (value == 0) {
                    bassSeekBar.setCurProcess(10);
                } else {
                    bassSeekBar.setCurProcess(value * 10);
                }
                if (controllerValue == 0) {
                    controllerSeekBar.setCurProcess(10);
                    controllerProgress.setProgress(10);
                } else {
                    controllerSeekBar.setCurProcess(controllerValue * 10);
                    controllerProgress.setProgress(controllerValue * 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A maximum of 1000 lets the dial value pass straight to bass boost as its strength, whose
        // range is 0 to 1000.
        bassSeekBar.setMaxProcess(1000);
        // The listener is attached after the start position was set above, so that setup is not
        // written back through it.
        bassSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.CircleSeekBarListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, int curValue) {
                // The dial value is stored unchanged; the cast to short holds because the value
                // stays within 0 to 1000.
                AudioEffectsSettings.bassLevel = ((short) (curValue));
                bassProgress.setProgress(AudioEffectsSettings.bassLevel);
                System.out.println("bassController =====>>>>>  " + AudioEffectsSettings.bassLevel);
                try {
                    // With no bass boost this call throws, and the catch also skips saving the
                    // strength to the config.
                    AudioEffectHolder.getInstance().bassBoost.setStrength((short) (AudioEffectsSettings.bassLevel));
                    AudioEffectsSettings.config.strength = ((short) (AudioEffectsSettings.bassLevel));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Dial and bar run from 0 to 60 so that dividing by ten gives reverb levels 0 to 6, for
        // example 45 gives 4.
        controllerProgress.setMax(60);
        controllerSeekBar.setMaxProcess(60);
        controllerSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.CircleSeekBarListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, int curValue) {

                controllerProgress.setProgress(curValue);

                try {
                    // Integer division drops the last digit, so positions 40 to 49 all pick level
                    // 4.
                    AudioEffectsSettings.controllerLevel = ((short) (curValue / 10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AudioEffectsSettings.config.preset = (AudioEffectsSettings.controllerLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The level doubles as the preset reverb preset number; with no reverb this
                    // throws and is caught after the settings have already been updated.
                    AudioEffectHolder.getInstance().presetReverb.setPreset((AudioEffectsSettings.controllerLevel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept in step with controllerLevel, so the field holds the current reverb level
                // rather than the dial position.
                controllerValue = curValue / 10;
            }
        });

        final LinearLayout frequencyHeaderLayout = (LinearLayout) findViewById(R.id.equalizerContainer);
        final TextView textViewEqualizer = new TextView(EqualizerActivity.this);

        textViewEqualizer.setText(R.string.eq);
        textViewEqualizer.setTextSize(20);
        textViewEqualizer.setGravity(Gravity.CENTER_HORIZONTAL);
        short lowerEqualizerBandLevel;
        short upperEqualizerBandLevel;
        // Fixed at five bands to match the five sliders in the layout.
        bandCount = 5;
        bandLevels = new float[5];

        if (AudioEffectHolder.getInstance().equalizer != null) {
            try {
                // Band level range in millibels; for example -1500 to 1500 gives each slider a
                // maximum of 3000.
                lowerEqualizerBandLevel = AudioEffectHolder.getInstance().equalizer.getBandLevelRange()[0];
                upperEqualizerBandLevel = AudioEffectHolder.getInstance().equalizer.getBandLevelRange()[1];

                for (short i = 0; i < bandCount; i++) {
                    try {
                        final int index = i;
                        final TextView curTextView = new TextView(EqualizerActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        curTextView.setLayoutParams(layoutParams);
                        curTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                        curTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        // The center frequency comes in milliHertz, so dividing by 1000 gives Hz,
                        // for example 60000 shows as 60Hz.
                        curTextView.setText((AudioEffectHolder.getInstance().equalizer.getCenterFreq(i) / 1000) + "Hz");

                        TextView lowerEqualizerBandLevelTextView = new TextView(EqualizerActivity.this);
                        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lowerEqualizerBandLevelTextView.setLayoutParams(layoutParams1);
                        lowerEqualizerBandLevelTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        // Millibels divided by 100 give whole decibels, for example -1500 becomes
                        // -15dB.
                        lowerEqualizerBandLevelTextView.setText((lowerEqualizerBandLevel / 100) + "dB");

                        TextView upperEqualizerBandLevelTextView = new TextView(EqualizerActivity.this);
                        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lowerEqualizerBandLevelTextView.setLayoutParams(layoutParams2);
                        upperEqualizerBandLevelTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        upperEqualizerBandLevelTextView.setText((upperEqualizerBandLevel / 100) + "dB");

                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams3.weight = 1.0f;

                        SeekBar bar = new SeekBar(EqualizerActivity.this);

                        TextView label = new TextView(EqualizerActivity.this);

                        // Binds band i to the slider and label with the matching number in the
                        // layout.
                        switch (i) {
                            case 0: {
                                bar = (SeekBar) findViewById(R.id.seekBar1);
                                label = (TextView) findViewById(R.id.textView1);
                                final TextView valueLabel = label;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        valueLabel.setText(progress + "");
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            }
                            case 1: {
                                bar = (SeekBar) findViewById(R.id.seekBar2);
                                label = (TextView) findViewById(R.id.textView2);
                                final TextView valueLabel = label;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        valueLabel.setText(progress + "");
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            }
                            case 2: {
                                bar = (SeekBar) findViewById(R.id.seekBar3);
                                label = (TextView) findViewById(R.id.textView3);
                                final TextView valueLabel = label;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        valueLabel.setText(progress + "");
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            }
                            case 3: {
                                bar = (SeekBar) findViewById(R.id.seekBar4);
                                label = (TextView) findViewById(R.id.textView4);
                                final TextView valueLabel = label;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        valueLabel.setText(progress + "");
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            }
                            case 4: {
                                bar = (SeekBar) findViewById(R.id.seekBar5);
                                label = (TextView) findViewById(R.id.textView5);
                                final TextView valueLabel = label;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        valueLabel.setText(progress + "");
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            }

                        }

                        // The bar's id is set to its band number so the listener below can index
                        // the arrays through seekBar.getId().
                        bandSeekBars[i] = bar;
                        bar.setId(i);
                        // Progress 0 stands for the lowest band level and the maximum for the
                        // highest.
                        bar.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
                        // The label ends up showing the band's center frequency, taken from
                        // curTextView.
                        label.setText(curTextView.getText());
                        label.setTextColor(Color.BLACK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                        try {
                            // Saved absolute levels are shifted into progress; otherwise the live
                            // level is read, shown and saved, and bandsLoaded is set so later
                            // passes read saved values.
                            if (AudioEffectsSettings.bandsLoaded) {
                                bandLevels[i] = (AudioEffectsSettings.bandLevelValues[i] - lowerEqualizerBandLevel);
                                bar.setProgress(AudioEffectsSettings.bandLevelValues[i] - lowerEqualizerBandLevel);
                            } else {
                                try {
                                    bandLevels[i] = (AudioEffectHolder.getInstance().equalizer.getBandLevel(i) - lowerEqualizerBandLevel);
                                    bar.setProgress(AudioEffectHolder.getInstance().equalizer.getBandLevel(i) - lowerEqualizerBandLevel);
                                    AudioEffectsSettings.bandLevelValues[i] = AudioEffectHolder.getInstance().equalizer.getBandLevel(i);
                                    AudioEffectsSettings.bandsLoaded = true;
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every progress change, whether from the user or from code, sets the band
                        // on the equalizer and saves the level.
                        bar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener()
                                {

                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                    {
                                        if (AudioEffectHolder.getInstance().equalizer != null)
                                        {
                                            try
                                            {
                                                // Progress is turned back into millibels by adding
                                                // the lower end of the range, for example progress
                                                // 1800 with -1500 gives 300.
                                                AudioEffectHolder.getInstance().equalizer.setBandLevel((short) index, (short) (lowerEqualizerBandLevel + progress));
                                                // bandLevels takes the level the equalizer reports
                                                // after the set, shifted into progress, while the
                                                // settings take the requested level.
                                                bandLevels[seekBar.getId()] = (AudioEffectHolder.getInstance().equalizer.getBandLevel((short) index)  - lowerEqualizerBandLevel);

                                                AudioEffectsSettings.bandLevelValues[seekBar.getId()] = lowerEqualizerBandLevel + progress;
                                                AudioEffectsSettings.config.bandLevels[seekBar.getId()] = (progress + lowerEqualizerBandLevel);
                                            }
                                            catch (IllegalArgumentException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar)
                                    {
                                        // touching a band switches back to the "Custom" tab
                                        try
                                        {
                                            presetTabs.getTabAt(0).select();
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // Clearing presetIndex makes the next onCreate set the
                                        // saved band levels again instead of a preset.
                                        AudioEffectsSettings.presetIndex = 0;
                                        AudioEffectsSettings.config.presetIndex = (0);
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar)
                                    {
                                    }
                                }
                        );

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tabs are set up after the sliders exist, since selecting a preset tab writes into
        // bandSeekBars.
        setupPresetTabs();

        // The overlay starts in step with the switch, whose state was restored earlier without
        // running its listener.
        if (equalizerSwitch.isChecked()) {
            blocker.setVisibility(View.GONE);
        } else {
            blocker.setVisibility(View.VISIBLE);
        }

        // the blocker swallows all touches while the equalizer is off
        blocker.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Returning true marks each event as handled, so none reaches the sliders and
                // dials below.
                return true;
            }
        });
    }

    /**
     * Releases nothing here; the effects and settings stay as the controls left them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bass boost dial, with a range of 0 to 1000 once onCreate sets its maximum.
     */
    public CircleSeekBar bassSeekBar;

    /**
     * Bar that mirrors the bass dial value.
     */
    public ProgressBar bassProgress;
    /**
     * Bar that mirrors the reverb dial, with a range of 0 to 60.
     */
    public ProgressBar controllerProgress;

    public CircleSeekBar controllerSeekBar;

}
