/*
 * Tests a set of small helpers one at a time, each against a plain fake. They cover JSON
 * primitives and a null-safe adapter served to Gson, an action mode driven through its callback,
 * ripple colour helpers, a binder proxy, a websocket frame writer and an event listener. The tests
 * share no state but the IDLE task runner, which keeps websocket tasks from running by themselves.
 */
package com.obnebex.saaxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Binder;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import advertisingid.AdvertisingIdProxy;
import app.websocket.FrameWriterTask;
import events.Event;
import json.JsonPrimitive;
import json.NullSafeTypeAdapter;
import json.TypeAdapter;
import json.TypeAdapterFactory;
import listeners.EventHost;
import actionmode.StandaloneActionMode;
import ripple.RippleUtils;

import java.util.Random;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.internal.ws.WebSocketExtensions;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void jsonPrimitiveComparesIntegralNumbersAsLongs() {
        // Integral numbers compare as longs, so int 5 and long 5 are equal with equal hashes,
        // while the string "5" differs from the number; NaN equals NaN across double and float.
        assertEquals(new JsonPrimitive(5), new JsonPrimitive(5L));
        assertEquals(new JsonPrimitive(5).hashCode(), new JsonPrimitive(5L).hashCode());
        assertNotEquals(new JsonPrimitive("5"), new JsonPrimitive(5));
        assertEquals(new JsonPrimitive(Double.NaN), new JsonPrimitive(Float.NaN));
        // The number 1 is not read as true, and the string "7" parses to the number 7.
        assertFalse(new JsonPrimitive(1).asBoolean());
        assertEquals(7, new JsonPrimitive("7").asNumber().intValue());
    }

    /** Upper-cases strings; null never reaches it when wrapped in NullSafeTypeAdapter. */
    static class UpperAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter writer, String value) throws java.io.IOException {
            // No null check here: wrapping in NullSafeTypeAdapter keeps null away from
            // toUpperCase.
            writer.value(value.toUpperCase());
        }

        @Override
        public String read(JsonReader reader) throws java.io.IOException {
            return reader.nextString().toUpperCase();
        }
    }

    @Test
    public void nullSafeAdapterServesGsonThroughTheFactory() {
        TypeAdapterFactory factory = new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // Null for every other type leaves those to Gson's own adapters, so only String
                // values pass through the upper-casing one.
                return type.getRawType() == String.class ? (TypeAdapter<T>) new NullSafeTypeAdapter(new UpperAdapter()) : null;
            }
        };
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).serializeNulls().create();
        // Writing upper-cases "ab" and the wrapper writes the null element as JSON null; reading
        // upper-cases "cd" and keeps null as null.
        assertEquals("[\"AB\",null]", gson.toJson(new String[]{"ab", null}));
        String[] read = gson.fromJson("[\"cd\",null]", String[].class);
        assertEquals("CD", read[0]);
        assertNull(read[1]);
    }

    @Test
    public void standaloneActionModeRunsItsCallbackAndFinishesOnce() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The AppCompat theme must be set before the context view is built, since the view reads
        // its attributes from the theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ActionBarContextView view = new ActionBarContextView(activity);
        // Counters for prepare, item click and destroy, in that order.
        int[] calls = new int[3];
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { calls[0]++; return true; }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { calls[1]++; return true; }
            @Override public void onDestroyActionMode(ActionMode mode) { calls[2]++; }
        };
        StandaloneActionMode mode = new StandaloneActionMode(activity, view, callback, false);
        mode.setTitle("Title");
        assertEquals("Title", mode.getTitle().toString());
        // invalidate calls onPrepareActionMode once, and the item action below goes to
        // onActionItemClicked.
        mode.invalidate();
        MenuItem item = mode.getMenu().add("item");
        ((androidx.appcompat.view.menu.MenuBuilder) mode.getMenu()).performItemAction(item, 0);
        mode.finish();
        // The second finish must not call onDestroyActionMode again, so each count ends at 1.
        mode.finish();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(1, calls[2]);
    }

    @Test
    public void rippleColorDoublesTheAlphaOfTheStateAndNeedsEnabledInteraction() {
        ColorStateList colors = new ColorStateList(new int[][]{RippleUtils.PRESSED_STATE, new int[0]},
                new int[]{Color.argb(100, 255, 0, 0), Color.argb(200, 0, 0, 255)});
        // Alpha is doubled and clamped: pressed red at 100 becomes 200, while the selected state
        // is not listed, so it takes the default blue at 200, which doubles to 400 and clamps to
        // 255.
        assertEquals(Color.argb(200, 255, 0, 0), RippleUtils.getColorForStateWithAlpha(colors, RippleUtils.PRESSED_STATE));
        assertEquals(Color.argb(255, 0, 0, 255), RippleUtils.getColorForStateWithAlpha(colors, RippleUtils.SELECTED_STATE));
        // A null list gives a transparent default, and interaction counts only when state_enabled
        // is among the states.
        assertEquals(Color.TRANSPARENT, RippleUtils.sanitizeColorStateList(null).getDefaultColor());
        assertTrue(RippleUtils.isEnabledInteractive(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}));
        assertFalse(RippleUtils.isEnabledInteractive(new int[]{android.R.attr.state_pressed}));
    }

    @Test
    public void advertisingIdProxyReadsTheIdAcrossTheBinder() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The fake checks the interface token first, then writes the no-exception header
                // before any answer.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                // Code 1 answers the id string, code 2 echoes the int the request carried, and any
                // other code answers 0.
                if (code == 1) {
                    reply.writeString("id-42");
                } else {
                    reply.writeInt(code == 2 ? data.readInt() : 0);
                }
                return true;
            }
        };
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(service);
        assertEquals("id-42", proxy.getId());
        assertTrue(proxy.isLimitAdTrackingEnabled(false));
        assertFalse(proxy.isAdIdFakeForDebugLogging());
    }

    /** A task runner that never runs a task itself, so only FrameWriterTask writes the frames. */
    static final TaskRunner IDLE = new TaskRunner(new TaskRunner.Backend() {
        @Override public void beforeTask(TaskRunner runner) { }
        @Override public long nanoTime() { return System.nanoTime(); }
        @Override public void coordinatorNotify(TaskRunner runner) { }
        @Override public void coordinatorWait(TaskRunner runner, long nanos) { }
        // execute and coordinatorWait do nothing, so the runner itself never runs a queued task.
        @Override public void execute(Runnable runnable) { }
    });

    @Test
    public void frameWriterTaskWritesTheQueuedFramesAndFailsTheSocketOnAnIoError() throws Exception {
        Buffer sink = new Buffer();
        Exception[] failure = new Exception[1];
        WebSocketListener listener = new WebSocketListener() {
            @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) { failure[0] = (Exception) t; }
        };
        Request request = new Request.Builder().url("http://localhost/").build();
        RealWebSocket socket = new RealWebSocket(IDLE, request, listener, new Random(0), 0, new WebSocketExtensions(), RealWebSocket.DEFAULT_MINIMUM_DEFLATE_SIZE);
        // Frames written with client false carry no mask, so the output is the same on every run;
        // close is emptied so nothing is torn down.
        socket.initReaderAndWriter("test", new RealWebSocket.Streams(false, new Buffer(), sink) {
            @Override public void close() { }
        });
        socket.send("hi");
        socket.send("yo");
        // Run by hand, the task writes both queued messages to the sink in send order, compared
        // here byte for byte.
        new FrameWriterTask(socket).run();
        assertEquals("810268698102796f", sink.readByteString().hex());

        RealWebSocket broken = new RealWebSocket(IDLE, request, listener, new Random(0), 0, new WebSocketExtensions(), RealWebSocket.DEFAULT_MINIMUM_DEFLATE_SIZE);
        // Every write to this sink throws, so the task passes the IOException to the listener's
        // onFailure, whose message is checked.
        broken.initReaderAndWriter("broken", new RealWebSocket.Streams(false, new Buffer(), Okio.buffer(new ForwardingSink(Okio.blackhole()) {
            @Override public void write(Buffer source, long byteCount) throws java.io.IOException { throw new java.io.IOException("gone"); }
        })) {
            @Override public void close() { }
        });
        broken.send("hi");
        new FrameWriterTask(broken).run();
        assertEquals("gone", failure[0].getMessage());
    }

    @Test
    public void eventListenerIgnoresWhatItIsNotOverriddenFor() {
        int[] events = new int[1];
        EventHost.EventListener counting = new EventHost.EventListener() {
            @Override public void onEvent(Event event) { events[0]++; }
        };
        EventHost host = new EventHost() { };
        counting.onAttached(host);
        counting.onEvent(new Event());
        // A plain EventListener ignores the event; only the overriding one counts, so the total is
        // 1.
        new EventHost.EventListener().onEvent(new Event());
        assertEquals(1, events[0]);
    }
}
