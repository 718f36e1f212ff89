/*
 * Writes the queued frames of an OkHttp RealWebSocket until writeOneFrame$okhttp returns false. An
 * IOException fails the socket with that exception and no response.
 */
package app.websocket;

import java.io.IOException;

import okhttp3.internal.ws.RealWebSocket;

public final class FrameWriterTask implements Runnable {

    public final RealWebSocket webSocket;

    public FrameWriterTask(RealWebSocket webSocket) {
        this.webSocket=webSocket;
    }

    @Override public final void run() {
        try {
            while (webSocket.writeOneFrame$okhttp()) {
            }
        } catch (IOException e) {
            webSocket.failWebSocket(e, null);
        }
    }
}
