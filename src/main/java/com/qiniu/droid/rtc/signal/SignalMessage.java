/*
 * Lists the signaling message types and the wire name each one uses before the '=' in a frame.
 * Outgoing frames take that prefix from getValue. Incoming frames are mapped back through
 * fromValue, which looks the prefix up in a table built from all constants when the enum loads. A
 * request and its "-res" reply are separate constants; SignalDispatcher pairs them by rpcid, not
 * by type.
 */
package com.qiniu.droid.rtc.signal;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public enum SignalMessage {
    // RTC main connection
    @VisibleForTesting
    TEST("client-mock-test"),

    DISCONNECT("disconnect"),
    PING("ping"),
    PONG("pong"),
    AUTH("auth"),
    AUTH_RES("auth-res"),
    ON_PLAYER_IN("on-player-in"),
    ON_PLAYER_OUT("on-player-out"),

    // RTC pub main connection
    PUB_PC("pubpc"),
    PUB_PC_RES("pubpc-res"),
    PUB_PC_CLOSE("pubpc-close"),
    PUB_PC_CLOSE_RES("pubpc-close-res"),
    PUB_PC_RESTART("pubpc-restart"),
    PUB_PC_RESTART_RES("pubpc-restart-res"),
    ON_PUB_PC_CONNECTED("on-pubpc-connected"),
    ON_PUB_PC_DISCONNECTED("on-pubpc-disconnected"),
    ON_PUB_PC_RESTART_NOTIFY("on-pubpc-restart-notify"),

    // RTC pub tracks connection
    PUB_TRACKS("pub-tracks"),
    PUB_TRACKS_RES("pub-tracks-res"),
    UNPUB_TRACKS("unpub-tracks"),
    UNPUB_TRACKS_RES("unpub-tracks-res"),
    MUTE_TRACKS("mute-tracks"),
    MUTE_TRACKS_RES("mute-tracks-res"),
    ON_ADD_TRACKS("on-add-tracks"),
    ON_REMOVE_TRACKS("on-remove-tracks"),

    // RTC sub main connection
    SUB_PC("subpc"),
    SUB_PC_RES("subpc-res"),
    SUB_PC_CLOSE("subpc-close"),
    SUB_PC_CLOSE_RES("subpc-close-res"),
    SUB_PC_RESTART("subpc-restart"),
    SUB_PC_RESTART_RES("subpc-restart-res"),
    ON_SUB_PC_CONNECTED("on-subpc-connected"),
    ON_SUB_PC_DISCONNECTED("on-subpc-disconnected"),
    ON_SUB_PC_RESTART_NOTIFY("on-subpc-restart-notify"),

    // RTC subscribe tracks connection
    SUB_TRACKS("sub-tracks"),
    SUB_TRACKS_RES("sub-tracks-res"),
    UNSUB_TRACKS("unsub-tracks"),
    UNSUB_TRACKS_RES("unsub-tracks-res"),

    // Merge stream
    CREATE_MERGE_JOB("create-merge-job"),
    CREATE_MERGE_JOB_RES("create-merge-job-res"),
    STOP_MERGE_STREAM("stop-merge"),
    UPDATE_MERGE_TRACKS("update-merge-tracks"),
    UPDATE_MERGE_TRACKS_RES("update-merge-tracks-res"),

    // Control
    CONTROL("control"),
    CONTROL_RES("control-res"),
    CONTROL_KICK_OUT_USER("kickplayer");

    /**
     * Filled once in the static block below. If two constants shared a value, HashMap.put would
     * keep the later one in declaration order.
     */
    public static final Map<String, SignalMessage> byValue;

    static {
        byValue = new HashMap<>();
        SignalMessage[] types = SignalMessage.values();
        for (SignalMessage type : types) {
            byValue.put(type.getValue(), type);
        }
    }

    public final String value;

    SignalMessage(String value) {
        this.value = value;
    }

    /**
     * Lookup is exact and case-sensitive: "ping" gives PING, while "Ping" gives null, which
     * processMessage treats as an unknown type and drops.
     */
    public static SignalMessage fromValue(String value) {
        return byValue.get(value);
    }

    public String getValue() {
        return value;
    }
}
