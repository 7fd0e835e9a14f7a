/* Stand-in for the Qiniu RTC SDK's signal.SignalManager (not in the tree): the calls of a signalling client. */
package com.qiniu.droid.rtc.signal;

import java.util.Set;

import org.json.JSONObject;

public interface SignalManager {
    void connect(String accessToken);

    void disconnect();

    void disconnectAndWait(boolean autoReconnect);

    void setReconnectable(boolean autoReconnect);

    void sendMessage(SignalMessage signal, JSONObject msg, EventCallback callback);

    void sendMessageWithTimeout(SignalMessage signal, JSONObject msg, EventCallback callback, long timeoutMs);

    boolean isAuthorized();

    void sendNotify(SignalMessage signal, JSONObject msg);

    void addListeners(Set<SignalMessage> signals, ResultCallback listener);

    void removeListener(ResultCallback listener);
}
