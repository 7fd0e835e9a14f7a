/*
 * Stand-in for the Qiniu RTC SDK's room.WebSocketChannel (not in the tree): one WebSocket to the signalling
 * server over OkHttp, reporting to a SignalHandler. Connecting again on the same channel opens a new socket.
 */
package com.qiniu.droid.rtc.room;

import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketChannel {
    public enum ChannelState { IDLE, CONNECTING, CONNECTED, AUTHORIZED, CLOSED }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler;
    private final SignalHandler signalHandler;
    private volatile ChannelState state = ChannelState.IDLE;
    private WebSocket socket;

    public WebSocketChannel(Handler handler, SignalHandler signalHandler) {
        this.handler = handler;
        this.signalHandler = signalHandler;
    }

    public ChannelState getState() {
        return state;
    }

    public synchronized void connect(String url) {
        if (socket != null) {
            socket.cancel();
        }
        state = ChannelState.CONNECTING;
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (isCurrent(webSocket)) {
                    state = ChannelState.CONNECTED;
                    signalHandler.onOpen();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (isCurrent(webSocket)) {
                    signalHandler.onMessage(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (isCurrent(webSocket)) {
                    state = ChannelState.CLOSED;
                    signalHandler.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                // A socket that was up and dropped is reported as closed, one that never opened as an error.
                boolean wasOpen = state == ChannelState.CONNECTED || state == ChannelState.AUTHORIZED;
                state = ChannelState.CLOSED;
                if (wasOpen) {
                    signalHandler.onClosed(1006, String.valueOf(t.getMessage()));
                } else {
                    signalHandler.onError(String.valueOf(t.getMessage()));
                }
            }
        });
    }

    private synchronized boolean isCurrent(WebSocket webSocket) {
        return socket == null || socket == webSocket;
    }

    public void send(String message) {
        WebSocket webSocket = socket;
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public void sendAuth(String message) {
        send(message);
    }

    public void setAuthorized() {
        if (state == ChannelState.CONNECTED) {
            state = ChannelState.AUTHORIZED;
        }
    }

    /** Sends the last message and closes; immediately drops the socket without the closing handshake. */
    public void disconnect(String lastMessage, boolean immediately) {
        WebSocket webSocket = socket;
        if (webSocket == null) {
            return;
        }
        webSocket.send(lastMessage);
        if (immediately) {
            webSocket.cancel();
        } else {
            webSocket.close(1000, null);
        }
    }

    public void close() {
        WebSocket webSocket = socket;
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
