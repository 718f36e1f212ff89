/*
 * Lifecycle adapter that forwards the process ON_START event to AppOpenManager.onStart and ignores
 * ON_ANY dispatches and all other events.
 */
package com.obnebex.saaxplayer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager appOpenManager;

  public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // ON_ANY dispatches are skipped because onStart is bound only to ON_START.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // Without a logger, onStart is called directly with no duplicate check.
      if (hasLogger) {
        // Record the call so onStart runs only once per event
        if (!logger.approveCall("onStart", 1)) {
          return;
        }
      }
      appOpenManager.onStart();
    }
  }
}
