/*
 * Keeps one signaling WebSocket to the server named in the access token and funnels its work
 * through a single handler thread. Public methods post small Runnable tasks whose run methods call
 * static helpers here, so socket I/O and listener-map changes happen on that thread. Incoming
 * frames have the form "type=json": pings are answered with a pong, auth and disconnect replies
 * adjust the channel, and everything else goes to SignalDispatcher. closed marks a close meant to
 * last (a local disconnect, or a server disconnect with a nonzero code); a socket close while it
 * is false schedules a reconnect one second later.
 */
package com.qiniu.droid.rtc.signal;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.impl.RtcErrorListener;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.room.SignalHandler;
import com.qiniu.droid.rtc.room.WebSocketChannel;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class SignalClient implements SignalHandler, SignalManager {
    private static final String TAG = "RTCSignalClient";
    /**
     * Each flag is initialised from the one before, so turning on outgoing content logging also
     * turns on incoming content and heartbeat logging.
     */
    public static final Boolean LOG_OUTGOING_CONTENT = false;
    public static final Boolean LOG_INCOMING_CONTENT = LOG_OUTGOING_CONTENT;
    public static final Boolean LOG_HEARTBEAT = LOG_INCOMING_CONTENT;

    public final SignalDispatcher dispatcher;
    public final Handler handler;
    public final SignalClientListener listener;
    /**
     * Created on the first connect and reused afterwards; reconnect calls connect again on this
     * same channel.
     */
    public WebSocketChannel webSocket;
    public String signalingUrl;
    public String accessToken;
    /**
     * Read only by checkConnection: after a close that set closed, it decides whether listeners
     * hear onDisconnected. Reconnecting does not depend on it.
     */
    public volatile boolean autoReconnect;
    /**
     * Set by closeConnection and closeWebSocket, cleared by connect. While true, sends are dropped
     * and a socket close does not reconnect. It is volatile because callers read and write it on
     * their own threads.
     */
    public volatile boolean closed;

    /**
     * When true, connectTask creates no channel and the send paths accept a null webSocket, so
     * nothing is written.
     */
    @VisibleForTesting
    public boolean mockMode = false;

    /**
     * The field initialiser runs before the constructor body, so this same Set instance is handed
     * to the dispatcher. Entries added later therefore affect both sendRaw and dispatch.
     */
    @NonNull
    @VisibleForTesting
    public Set<SignalMessage> skipTimeoutTypes = new HashSet<>();

    public SignalClient(SignalClientListener listener) {
        this(false, listener);
    }

    public SignalClient(boolean mockMode, SignalClientListener listener) {
        this.mockMode = mockMode;
        this.listener = listener;
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        dispatcher = new SignalDispatcher(this.listener, skipTimeoutTypes);
        closed = false;
        autoReconnect = true;
    }

    /**
     * Creates the channel once, with this client as its handler, then connects it to the
     * signalingUrl just parsed from the token.
     */
    @WorkerThread
    private void establishConnection() {
        Logging.d(TAG, "establishConnection()");
        if (webSocket == null) {
            webSocket = new WebSocketChannel(handler, this);
        }
        webSocket.connect(signalingUrl);
    }

    /**
     * Stores the token and reopens the flags on the caller's thread before posting. Sends issued
     * right after connect are then posted behind the connect task rather than dropped as closed.
     */
    @Override
    public void connect(String accessToken) {
        Logging.d(TAG, "connect()");
        this.accessToken = accessToken;
        closed = false;
        autoReconnect = true;
        handler.post(ConnectTask.create(this));
    }

    public static void connectTask(SignalClient client) {
        // A nonzero code from token parsing goes to the listener's onError, and no socket is
        // opened.
        RtcException result = client.parseAccessToken();
        if (result.getCode() != 0) {
            client.notifyConnectError(result);
            return;
        }
        Logging.d(TAG, "connect to vdn : " + client.signalingUrl);
        if (!client.mockMode) {
            client.establishConnection();
        } else {
            Logging.d(TAG, "skip connection for mock test!");
        }
    }

    /**
     * Local close: it sets closed first, so a second call does nothing, then hands the channel a
     * "disconnect" frame built with code 0. closed is set even when no channel exists.
     */
    @WorkerThread
    private void closeConnection() {
        Logging.d(TAG, "closeConnectionInternal()");
        if (closed) {
            return;
        }

        closed = true;
        if (webSocket == null) {
            return;
        }
        JSONObject disconnectMsg = new JSONObject();
        JsonUtils.put(disconnectMsg, "code", 0);
        JsonUtils.put(disconnectMsg, "error", "0");
        String msg = buildMessage("disconnect", disconnectMsg);
        webSocket.disconnect(msg, false);
    }

    /**
     * Used when the server sends a disconnect with a nonzero code. Marking the client closed makes
     * a later onClosed count as final, so checkConnection does not reconnect; the channel is
     * closed without sending any frame.
     */
    @WorkerThread
    private void closeWebSocket() {
        Logging.d(TAG, "onRemoveCloseInternal()");
        if (closed) {
            return;
        }

        closed = true;
        WebSocketChannel webSocket = this.webSocket;
        if (webSocket == null) {
            return;
        }

        webSocket.close();
    }

    /**
     * Uses a fixed one-second delay. reconnect schedules no retry of its own, so a further attempt
     * depends on the channel reporting another close.
     */
    private void scheduleReconnect() {
        Logging.d(TAG, "scheduleAutoReConnecting()");
        handler.postDelayed(ReconnectTask.create(this), 1000L);
    }

    // Skips reconnecting once closed or while the channel is still connected.
    public static void reconnect(SignalClient client) {
        // Checked on the handler thread when the delayed task runs, so a disconnect issued during
        // the one-second wait cancels the attempt.
        if (client.closed) {
            return;
        }
        if (client.isConnected()) {
            return;
        }
        WebSocketChannel webSocket = client.webSocket;
        if (webSocket != null) {
            webSocket.connect(client.signalingUrl);
        } else {
            Logging.w(TAG, "auto reconnect error. expect happened in MockTest, if not, please check!!!");
        }
        SignalClientListener listener = client.listener;
        if (listener != null) {
            listener.onReconnecting();
        }
    }

    /**
     * Expects three dot-separated parts and uses only the middle one, which is base64-decoded,
     * parsed as JSON, and read for signalingurl2. For example, "a.b.c" passes the split, while
     * "a.b." fails it, because String.split drops the trailing empty part and leaves 2 chunks.
     * Every failure returns code 20110, and success returns code 0, which connectTask checks. A
     * payload without signalingurl2 still succeeds, and optString leaves signalingUrl empty.
     */
    @WorkerThread
    private RtcException parseAccessToken() {
        String accessToken = this.accessToken;
        if (accessToken == null) {
            String error = "parseAccessToken error: accessToken is null!";
            Logging.e(TAG, error);
            return new RtcException(20110, error);
        }

        String[] chunks = accessToken.split("\\.");
        if (chunks.length != 3) {
            String error = "parseAccessToken error: accessToken does not match the rules that have been agreed!";
            Logging.e(TAG, error);
            return new RtcException(20110, error);
        }

        String accessTokenDecode = DeviceInfo.decodeBase64(chunks[1]);
        if (accessTokenDecode == null) {
            String error = "parseAccessToken error: accessToken contain illegal characters!";
            Logging.e(TAG, error);
            return new RtcException(20110, error);
        }

        try {
            JSONObject payloadJson = new JSONObject(accessTokenDecode);
            signalingUrl = payloadJson.optString("signalingurl2");
            return new RtcException(0, null);
        } catch (JSONException e) {
            String error = "parseAccessToken error: " + e.getMessage();
            Logging.e(TAG, error);
            return new RtcException(20110, error);
        }
    }

    /**
     * Goes through sendNotify, so the pong is posted behind tasks already queued and is dropped
     * once closed.
     */
    private void sendPong() {
        sendNotify(SignalMessage.PONG, new JSONObject());
    }

    /**
     * Keeps autoReconnect true, so the close that follows is reported through onDisconnected.
     */
    @Override
    public void disconnect() {
        disconnectAndWait(true);
    }

    /**
     * Blocks the caller until the handler thread has closed the connection and cleared the
     * timeouts. It must not be called on the handler thread, because it would wait for a task
     * queued behind itself. It returns at once if already closed; an interrupt ends the wait early
     * with the task still queued.
     */
    @Override
    public void disconnectAndWait(boolean autoReconnect) {
        if (closed) {
            return;
        }
        this.autoReconnect = autoReconnect;

        Logging.d(TAG, "disconnect()");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        handler.post(DisconnectTask.create(this, countDownLatch));
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setReconnectable(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public static void disconnectInternal(SignalClient client, CountDownLatch latch) {
        client.closeConnection();
        client.dispatcher.clearTimeouts();
        latch.countDown();
    }

    /**
     * The timeout is registered before the frame is built, because TimeoutTask may write an rpcid
     * into msgObj that buildMessage must then include. The entry also exists before any reply can
     * arrive.
     */
    @WorkerThread
    private void sendMessageNow(SignalMessage signal, JSONObject msgObj, EventCallback callback, long timeoutMs) {
        if (closed) {
            Logging.e(TAG, "sendMessage, Error: Closed!");
            return;
        }
        if (!mockMode) {
            if (webSocket == null) {
                Logging.e(TAG, "sendMessage, Error: WebSocket is null!");
                return;
            }
        }
        dispatcher.scheduleTimeout(signal, msgObj, callback, timeoutMs);
        sendRaw(signal, buildMessage(signal.getValue(), msgObj));
    }

    public static void sendMessageTask(SignalClient client, SignalMessage signal, JSONObject msgObj,
            EventCallback callback, long timeoutMs) {
        client.sendMessageNow(signal, msgObj, callback, timeoutMs);
    }

    @WorkerThread
    private void sendNotifyNow(SignalMessage signal, JSONObject msgObj) {
        if (closed) {
            Logging.e(TAG, "sendNotify, Error: Closed!");
            return;
        }
        if (!mockMode) {
            if (webSocket == null) {
                Logging.e(TAG, "sendNotify, Error: WebSocket is null!");
                return;
            }
        }

        sendRaw(signal, buildMessage(signal.getValue(), msgObj));
    }

    public static void sendNotifyTask(SignalClient client, SignalMessage signal, JSONObject msgObj) {
        client.sendNotifyNow(signal, msgObj);
    }

    /**
     * disconnect waits until the close task has run, so quitting the looper afterwards cannot
     * discard it. The dispatcher's timeout thread is stopped last.
     */
    public void destroy() {
        Logging.d(TAG, "destroy()");
        disconnect();
        handler.getLooper().quit();
        dispatcher.quit();
    }

    @Override
    public void onOpen() {
        Logging.d(TAG, "WebSocket open");
        handler.post(OpenedTask.create(this));
    }

    public static void notifyOpened(SignalClient client) {
        SignalClientListener listener = client.listener;
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onMessage(String message) {
        handler.post(ProcessMessageTask.create(this, message));
    }

    public static void processMessageTask(SignalClient client, String message) {
        client.processMessage(message);
    }

    @Override
    public void onClosed(int code, String reason) {
        Logging.w(TAG, "WebSocket closed, code: " + code + " ,reason: " + reason);
        handler.post(CloseCheckTask.create(this));
    }

    // Reconnects after an unexpected close, otherwise reports the disconnection.
    public static void checkConnection(SignalClient client) {
        if (!client.closed) {
            client.scheduleReconnect();
        } else if (client.autoReconnect) {
            SignalClientListener listener = client.listener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    @Override
    public void onError(String error) {
        Logging.e(TAG, "WebSocket error： " + error);
        handler.post(ErrorTask.create(this, error));
    }

    public static void reportError(SignalClient client, String error) {
        client.notifyConnectError(new RtcException(20100, "WebSocket error: " + error));
    }

    /**
     * Splits at the first '=': 'auth-res={"code":0}' gives the type "auth-res" and the JSON body,
     * and any later '=' stays in the body. A frame with no '=' (pos -1) or starting with '=' (pos
     * 0) is dropped, as is any type that fromValue does not know.
     */
    @WorkerThread
    private void processMessage(String message) {
        int pos = message.indexOf("=");

        if (pos <= 0) {
            Logging.e(TAG, "vdn msg is error!");
            return;
        }

        String msgType = message.substring(0, pos);
        String msg = message.substring(pos + 1);
        String content = msg;
        SignalMessage type = SignalMessage.fromValue(msgType);
        if (type == null) {
            Logging.i(TAG, "unknown msg type: " + msgType);
            return;
        }

        if (LOG_HEARTBEAT || type != SignalMessage.PING) {
            Logging.d(TAG, "WSS->C: msg type = " + msgType + (LOG_INCOMING_CONTENT ? ", value = " + content : ""));
        }

        // Pings are answered before JSON parsing, so their body is never parsed or dispatched.
        if (type == SignalMessage.PING) {
            sendPong();
            return;
        }

        try {
            JSONObject jsonMsg = new JSONObject(msg);
            // optInt returns 0 when code is absent, so an auth-res without a code counts as
            // success.
            int code = jsonMsg.optInt("code");

            if (type == SignalMessage.AUTH_RES) {
                if (code == 0) {
                    if (webSocket != null) {
                        webSocket.setAuthorized();
                    }
                }
            } else if (type == SignalMessage.DISCONNECT) {
                // With code 0 nothing changes here, so if the socket then closes, checkConnection
                // schedules a reconnect.
                if (code != 0) {
                    closeWebSocket();
                }
            }

            dispatcher.dispatch(type, jsonMsg);
        } catch (JSONException e) {
            Logging.e(TAG, "processMessage error: " + e.getMessage());
        }

    }

    @Override
    public void sendMessage(SignalMessage signal, JSONObject msg, EventCallback callback) {
        sendMessageWithTimeout(signal, msg, callback, 5000L);
    }

    @Override
    public void sendMessageWithTimeout(SignalMessage signal, JSONObject msg, EventCallback callback, long timeoutMs) {
        // This check only avoids posting. sendMessageNow checks again on the handler thread, since
        // a queued disconnect may run first.
        if (closed) {
            Logging.d(TAG, "websocket closed, skip send message " + signal.getValue());
            return;
        }
        handler.post(SendMessageTask.create(this, signal, msg, callback, timeoutMs));
    }

    @Override
    public boolean isAuthorized() {
        return !closed && webSocket != null && webSocket.getState() == WebSocketChannel.ChannelState.AUTHORIZED;
    }

    private boolean isConnected() {
        return !closed && webSocket != null && webSocket.getState() == WebSocketChannel.ChannelState.CONNECTED;
    }

    @Override
    public void sendNotify(SignalMessage signal, JSONObject msg) {
        if (closed) {
            Logging.d(TAG, "websocket closed, skip send message " + signal.getValue());
            return;
        }
        handler.post(SendNotifyTask.create(this, signal, msg));
    }

    @Override
    public void addListeners(Set<SignalMessage> signals, ResultCallback listener) {
        handler.post(AddListenersTask.create(this, signals, listener));
    }

    public static void addListenersInternal(SignalClient client, Set signals, ResultCallback listener) {
        client.dispatcher.addListeners(signals, listener);
    }

    @Override
    public void removeListener(ResultCallback listener) {
        handler.post(RemoveListenerTask.create(this, listener));
    }

    public static void removeListenerInternal(SignalClient client, ResultCallback listener) {
        client.dispatcher.removeListener(listener);
    }

    private void notifyConnectError(RtcException error) {
        RtcErrorListener errorListener = this.listener;
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * Types in skipTimeoutTypes are neither sent here nor matched in dispatch, so their requests
     * end in a timeout unless cleared. AUTH frames go through sendAuth and all other frames
     * through send.
     */
    @WorkerThread
    private void sendRaw(SignalMessage signal, String msg) {
        if (skipTimeoutTypes.contains(signal)) {
            Logging.w(TAG, "skip for timeOutMock test. only happen in unit test. " + signal.getValue());
            return;
        }
        if (LOG_HEARTBEAT || signal != SignalMessage.PONG) {
            Logging.d(TAG, "C->WSS: " + signal.getValue() + (LOG_OUTGOING_CONTENT ? ", msg: " + msg : ""));
        }

        WebSocketChannel webSocket = this.webSocket;
        if (webSocket != null) {
            if (signal == SignalMessage.AUTH) {
                webSocket.sendAuth(msg);
            } else {
                webSocket.send(msg);
            }
        } else {
            Logging.e(TAG, "send msg without webSocketChannel ready. only happen in unit test.");
        }
    }

    /**
     * For example, type "pong" with an empty object gives "pong={}", the same form processMessage
     * splits on input.
     */
    private String buildMessage(String type, JSONObject msgObj) {
        return type + "=" + msgObj.toString();
    }
}
