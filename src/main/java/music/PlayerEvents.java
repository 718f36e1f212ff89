/*
 * Keeps a list of listeners for each event id in one instance shared across the process. register
 * adds a listener once per id, unregister removes it, and postEvent calls each listener's
 * onPlayerEvent with the id and the arguments. A post from any other thread is re-posted to the
 * main looper, so listeners always run on the main thread.
 */
package music;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers the music player's events to the listeners registered for each event, on the main
 * thread.
 */
public class PlayerEvents {

    public static final int EVENT_SONG_CHANGED = 1;
    public static final int EVENT_PLAY_STATE = 2;
    public static final int EVENT_PLAYBACK_STOPPED = 3;
    public static final int EVENT_PROGRESS = 4;
    public static final int EVENT_SETTINGS = 5;

    public interface Listener {
        void onPlayerEvent(int event, Object... args);

        void onPlayerUpdate(Object... args);
    }

    private static PlayerEvents instance;
    private final SparseArray<ArrayList<Listener>> listeners = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created on the first call and kept for the rest of the process.
     */
    public static PlayerEvents getInstance() {
        if (instance == null) {
            instance = new PlayerEvents();
        }
        return instance;
    }

    public void register(Listener listener, int event) {
        ArrayList<Listener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        // Registering the same listener again for the same id is ignored, so it is called only
        // once per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(Listener listener, int event) {
        ArrayList<Listener> list = listeners.get(event);
        if (list != null) {
            // An id that was never registered, or a listener that is not in its list, changes
            // nothing.
            list.remove(listener);
        }
    }

    public void postEvent(final int event, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The arguments are captured and the same call is repeated on the main thread, where
            // the looper check then passes.
            handler.post(() -> postEvent(event, args));
            return;
        }
        ArrayList<Listener> list = listeners.get(event);
        if (list != null) {
            // The loop walks a copy, so a listener may register or unregister during the callback
            // without causing a ConcurrentModificationException.
            for (Listener listener : new ArrayList<>(list)) {
                listener.onPlayerEvent(event, args);
            }
        }
    }
}
