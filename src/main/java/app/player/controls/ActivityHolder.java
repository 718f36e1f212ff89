/*
 * Holds a reference to the player activity in an object that can be passed where an audio-language
 * dialog listener is expected.
 */
package app.player.controls;

import app.dialogs.AudioLanguageDialog;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class ActivityHolder implements AudioLanguageDialog.LanguageListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ActivityHolder(ZoomablePlayerScreenActivity2 activity){
        this.activity=activity;
    }
}
