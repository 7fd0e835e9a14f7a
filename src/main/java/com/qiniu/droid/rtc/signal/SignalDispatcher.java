/*
 * Routes parsed server messages either to the callback of the request they answer or to listeners
 * registered per message type, and enforces a timeout on each request. SignalClient calls
 * scheduleTimeout before sending and calls dispatch for incoming frames on its handler thread.
 * Timeout tasks run on this class's own thread. Replies and timeouts race to remove the same
 * pendingTasks entry by rpcid, and only the one that removes it invokes the callback.
 */
package com.qiniu.droid.rtc.signal;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.webrtc.Logging;

public class SignalDispatcher {
    private static final String TAG = "RTCSignalClient-MP";
    /**
     * Runs the delayed TimeoutTask callbacks on a thread separate from the client's handler
     * thread.
     */
    public Handler handler;
    /**
     * Keyed by rpcid. An entry leaves when its reply arrives, when it times out, or in
     * clearTimeouts. Concurrent, since a timeout removes its entry on this class's thread while the
     * client's thread may be clearing them all.
     */
    public Map<String, TimeoutTask> pendingTasks = new ConcurrentHashMap<>();
    public final SignalClientListener listener;
    /**
     * A plain HashMap, touched only through dispatch, addListeners and removeListener, which
     * SignalClient calls from its handler thread. A type keeps its entry after its set empties, so
     * dispatch then calls nobody and logs nothing.
     */
    public Map<SignalMessage, ListenerSet> listenersByType = new HashMap<>();

    // Shared with SignalClient#skipTimeoutTypes
    @NonNull
    @VisibleForTesting
    public Set<SignalMessage> skipTimeoutTypes;

    public static class ListenerSet extends HashSet<ResultCallback> {
        private ListenerSet() { }
    }

    public class TimeoutTask implements Runnable {
        public String rpcId;
        public JSONObject message;
        public SignalMessage type;
        public EventCallback callback;

        /**
         * Reuses the message's own rpcid. When none is present, it generates one with the
         * "android-" prefix and writes it into the message object itself, so the frame built
         * afterwards carries the id the reply is matched on.
         */
        public TimeoutTask(SignalMessage type, JSONObject message, EventCallback callback) {
            this.rpcId = message.optString("rpcid");
            this.type = type;
            this.message = message;
            this.callback = callback;
            if (TextUtils.isEmpty(this.rpcId)) {
                this.rpcId = "android-" + DeviceInfo.generateId();
                JsonUtils.put(this.message, "rpcid", this.rpcId);
            }
        }

        public SignalMessage getType() {
            return this.type;
        }

        public String getRpcId() {
            return this.rpcId;
        }

        @Override
        public void run() {
            // Removing the entry claims the callback, so if a reply or clearTimeouts already took
            // it, this run does nothing.
            if (SignalDispatcher.this.pendingTasks.remove(this.rpcId) == null) {
                return;
            }
            String errMsg = "signal " + type.getValue() + " timeout";
            Logging.d(TAG, errMsg);

            // Code 20102 with a null result marks a timeout. This callback runs on the
            // dispatcher's thread, while reply callbacks run on the client's.
            RtcException error = new RtcException(20102, errMsg);
            if (this.callback != null) {
                this.callback.onResponse(this.type, error, null);
            }
        }
    }

    public SignalDispatcher(SignalClientListener listener, @NonNull Set<SignalMessage> skipTimeoutTypes) {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        this.listener = listener;
        this.skipTimeoutTypes = skipTimeoutTypes;
    }

    /**
     * Looper.quit discards queued tasks, so requests still pending at that point never reach their
     * callbacks.
     */
    public void quit() {
        handler.getLooper().quit();
    }

    /**
     * Called for each request with its delay, 5000 ms when sent through sendMessage.
     */
    @WorkerThread
    public void scheduleTimeout(SignalMessage type, JSONObject msg, EventCallback callback, long delay) {
        TimeoutTask timeoutTask = new TimeoutTask(type, msg, callback);
        pendingTasks.put(timeoutTask.getRpcId(), timeoutTask);
        handler.postDelayed(timeoutTask, delay);
    }

    @WorkerThread
    public void dispatch(@NonNull SignalMessage type, @NonNull JSONObject jsonMsg) {
        String rpcId = jsonMsg.optString("rpcid");

        // These types are dropped before matching, so their pending requests can only time out.
        if (skipTimeoutTypes.contains(type)) {
            Logging.w(TAG, "skip for timeOutMock test. only happen in unit test. " + type.getValue());
            return;
        }
        // A frame without an rpcid never matches a request, and a matched reply is not also given
        // to the type's listeners.
        TimeoutTask timeoutTask = TextUtils.isEmpty(rpcId) ? null : pendingTasks.remove(rpcId);
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            JSONObject message = jsonMsg;
            int code = message.optInt("code");
            String errMsg = message.optString("error");

            // The reply's own code and error become the exception, so a success arrives as an
            // RtcException with code 0. Callbacks must check the code, not test for null.
            RtcException error = new RtcException(code, errMsg);
            if (timeoutTask.callback != null) {
                timeoutTask.callback.onResponse(timeoutTask.getType(), error, jsonMsg);
            }
        } else if (listenersByType.containsKey(type)) {
            ListenerSet listeners = listenersByType.get(type);
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                ResultCallback listener = (ResultCallback)iterator.next();
                listener.onMessage(type, jsonMsg);
            }
        } else {
            Logging.w(TAG, "no message handler.");
        }

    }

    /**
     * A callback added twice for one type is kept once, since the sets are hash sets.
     */
    @WorkerThread
    public void addListeners(Set<SignalMessage> signals, ResultCallback listener) {
        Iterator iterator = signals.iterator();

        while (iterator.hasNext()) {
            SignalMessage type = (SignalMessage)iterator.next();
            ListenerSet listeners = listenersByType.get(type);

            if (listeners == null) {
                listeners = new ListenerSet();
                listenersByType.put(type, listeners);
            }

            listeners.add(listener);
        }
    }

    @WorkerThread
    public void removeListener(ResultCallback listener) {
        Collection listenerSets = listenersByType.values();
        for (Iterator iterator = listenerSets.iterator(); iterator.hasNext(); ) {
            ListenerSet listenerSet = (ListenerSet)iterator.next();
            listenerSet.remove(listener);
        }
    }

    /**
     * Runs on the client thread while timeouts may fire on this one. A task that fires after the
     * clear finds no entry, so pending callbacks get neither a reply nor a timeout.
     */
    @WorkerThread
    public void clearTimeouts() {
        Logging.d(TAG, "clearTimeoutChecker()");
        Collection timeoutTasks = pendingTasks.values();
        for (Iterator iterator = timeoutTasks.iterator(); iterator.hasNext(); ) {
            TimeoutTask timeoutTask = (TimeoutTask) iterator.next();
            handler.removeCallbacks(timeoutTask);
        }
        pendingTasks.clear();
    }
}
