/*
 * Robolectric calls onSetupApplicationState before each test creates its app, and this plugin
 * clears process-wide state left by the test before it. It empties FileProvider's static root
 * cache and sets ProcessLifecycleOwner's counters and flags to what they are before any activity
 * starts. It then removes every observer and lowers the lifecycle below STARTED. The next test's
 * first activity start then counts as the process starting again.
 */
package com.obnebex.saaxplayer;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * All tests share one JVM, and so ProcessLifecycleOwner and FileProvider's cache of storage roots.
 * Before each test's app is created, they are put back as a new process has them: no observers of
 * earlier tests' apps, no started activities, and no roots of an earlier test's storage.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // sCache is a private static field, so it is read with get(null) once access is
            // granted.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();

            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            // With both counters at zero, the next test's first activity start and resume are
            // counted as the first.
            for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
                field.setAccessible(true);
                field.setInt(owner, 0);
            }
            // With both flags true, the owner acts as after a stop it already sent, so the next
            // first start sends ON_START again.
            for (String flag : new String[]{"mPauseSent", "mStopSent"}) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField(flag);
                field.setAccessible(true);
                field.setBoolean(owner, true);
            }
            LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
            Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
            map.setAccessible(true);
            // Observers are copied into a list first and removed afterwards, so the map is never
            // changed while it is being walked.
            List<LifecycleObserver> observers = new ArrayList<>();
            for (Map.Entry<?, ?> entry : (Iterable<Map.Entry<?, ?>>) map.get(registry)) {
                observers.add((LifecycleObserver) entry.getKey());
            }
            observers.forEach(registry::removeObserver);
            // Lowering to CREATED lets the next test's first start move the lifecycle to STARTED
            // again.
            if (registry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                registry.setCurrentState(Lifecycle.State.CREATED);
            }
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found or set fails setup with an AssertionError instead of
            // leaving earlier state in place.
            throw new AssertionError(e);
        }
    }
}
