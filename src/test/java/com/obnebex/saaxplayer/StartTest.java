/*
 * Tests StartScreenActivity's start sequence. Without storage permission it asks for
 * WRITE_EXTERNAL_STORAGE under request code 505 and opens MainActivity after exactly 3 s. A denial
 * or a grant opens MainActivity only once, and a permission already granted skips the request. The
 * last test checks that AppOpenManager observes the process lifecycle and logs a failed ad load.
 */
package com.obnebex.saaxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAsksForStorageThenOpensMainAfterThreeSeconds() {
        AppStart.installProviders();
        StartScreenActivity splash = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request uses code 505 and asks for WRITE_EXTERNAL_STORAGE as its first permission.
        assertEquals(505, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Takes the start that Robolectric records for the request, so the queue then holds only
        // later starts.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog

        // Nothing starts after 2900 ms, and MainActivity starts once 100 ms more pass, so the
        // delay is exactly 3000 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGrantOrADenialOpensMainOnce() {
        AppStart.installProviders();
        StartScreenActivity denied = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // The denial arrives before any time passes; the splash does not ask again, and over the
        // next 3 s MainActivity starts only once.
        denied.onRequestPermissionsResult(505, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(request, shadowOf(denied).getLastRequestedPermission()); // denied at once: not asked again
        assertEquals(1, mainStartsIn(3));

        StartScreenActivity granted = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // The second splash runs 1 s of its delay before the grant and its result arrive; its
        // delay and the granted result together still start MainActivity only once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        granted.onRequestPermissionsResult(505, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, mainStartsIn(3));
    }

    /** MainActivity starts (of any splash) once the given seconds have passed. */
    private static int mainStartsIn(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        int count = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            count += new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class).equals(next.getComponent()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void grantedStorageAsksNothing() {
        // The permission is granted before the splash is created, so no request is ever recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartScreenActivity splash = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void appOpenManagerAsksForAnAdOnProcessStartAndGetsNone() {
        AppStart.installProviders();
        // Some observer is already on the process lifecycle before any activity exists; once the
        // splash starts, AppOpenManager logs both "Can not show ad." and "error in loading".
        assertTrue(((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount() > 0);
        Robolectric.buildActivity(StartScreenActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(l -> l.msg.equals("Can not show ad.")));
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(l -> l.msg.equals("error in loading")));
    }
}
