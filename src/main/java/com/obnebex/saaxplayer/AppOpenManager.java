/*
 * Loads and shows an app-open ad when the app process comes to the foreground. It tracks the
 * current activity through activity lifecycle callbacks and observes the process lifecycle. On
 * ON_START it shows a loaded ad over the current activity, or otherwise starts a load. A load
 * stores its result through a callback, so an ad loaded during one start is shown on a later
 * start.
 */
package com.obnebex.saaxplayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AppOpenAdCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import h4.d;

import j4.b;

import l3.n_2;
import l3.p_2;

import l4.al2;
import l4.gl2;
import l4.jg2;
import l4.jk2;
import l4.lg2;
import l4.lk2;
import l4.on2;
import l4.qk2;
import l4.rn2;
import l4.ta;
import l4.ug2;
import l4.uk2;
import l4.xl2;

import listeners.a;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Static, so it is shared by every instance; onStart does not show an ad while it is true, and
     * nothing in this class sets it.
     */
    public static boolean isShowingAd = false;

    /**
     * While this is non-null, loadAd returns at once, so at most one ad is held.
     */
    public a appOpenAd = null;
    public a.a_2 loadCallback;
    /**
     * Set to the last started or resumed activity, and set to null when any activity is destroyed.
     */
    public Activity currentActivity;
    public final Application application;

    public AppOpenManager(Application myApplication) {
        this.application = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        if (appOpenAd != null) {
            return;
        }

        loadCallback = new a.a_2() {
            // Success callback that keeps the ad for the next onStart.
            @Override public void b(a ad) {
                appOpenAd = ad;
            }

            @Override public void a(n_2 loadAdError) {
                Log.d("AppOpenManager", "error in loading");
            }
        };
        rn2 builder = new rn2();
        builder.d.add("TEST_DEVICE_ID_PLACEHOLDER");
        on2 request = new on2(builder);
        Application context = application;
        // currentActivity must be non-null here; the ad unit id comes from the google_app_open
        // string resource.
        String adUnitId = currentActivity.getString(R.string.google_app_open);
        p_2.g(context, "Context cannot be null.");
        p_2.g(adUnitId, "adUnitId cannot be null.");
        ta adapterCreator = new ta();
        try {
            lk2 adSize = lk2.f();
            uk2 clientApi = gl2.j.b;
            xl2 adManager = (xl2) new al2(clientApi, context, adSize, adUnitId, adapterCreator).b(context, false);
            adManager.B3(new qk2(1));
            adManager.o1(new jg2(loadCallback));
            adManager.A0(jk2.a(context, request));
        } catch (RemoteException remoteException) {
            d.k1("#007 Could not call remote method.", remoteException);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!isShowingAd && appOpenAd != null) {
            Log.d("AppOpenManager", "Will show ad.");
            AppOpenAdCallback fullScreenCallback = new AppOpenAdCallback(this);
            ug2 ad = (ug2) appOpenAd;
            try {
                // The ad is shown over currentActivity, and the callback receives this manager.
                ad.a.v3(new b<>(currentActivity), new lg2(fullScreenCallback));
            } catch (RemoteException remoteException) {
                d.k1("#007 Could not call remote method.", remoteException);
            }
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Reached when no ad is held or one is already showing; since loadAd returns early
            // while an ad is held, only the first case starts a load.
            loadAd();
        }
        Log.d("AppOpenManager", "onStart");
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
        // Keeps currentActivity pointing at the foreground activity for showing ads and resolving
        // resources.
        currentActivity = activity;
    }

    @Override public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
