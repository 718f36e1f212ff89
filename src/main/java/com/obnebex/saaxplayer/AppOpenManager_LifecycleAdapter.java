package com.obnebex.saaxplayer;

import a1.d;
import a1.e;
import a1.i_2;
import a1.n_2;

public class AppOpenManager_LifecycleAdapter implements d {

    public final AppOpenManager appOpenManager;

  public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  @Override
  public void a(i_2 owner, e.a event, boolean onAny, n_2 logger) {
    boolean hasLogger = logger != null;
    // Any-event dispatches are ignored; only the specific ON_START event is handled.
    if (onAny) {
      return;
    }
    if (event == e.a.ON_START) {
      if (hasLogger) {
        // Record the call so onStart runs only once per event
        Integer calls = logger.a.get("onStart");
        int mask = calls != null ? calls : 0;
        boolean alreadyCalled = (mask & 1) != 0;
        logger.a.put("onStart", mask | 1);
        if (alreadyCalled) {
          return;
        }
      }
      appOpenManager.onStart();
    }
  }
}
