/*
 * Stand-in for the Qiniu RTC SDK's room.RoomBase (not in the tree): what room.RtcRoom keeps of a join. The room
 * token ("<access key>:<sign>:<Base64 of {"appId", "roomName", "userId", ...}>") names the app, room and user;
 * the room server trades it for the signalling's access token ("a.b.c", its middle part naming the signalling URL)
 * at ServerUrls' /v3/apps/<appId>/rooms/<roomName>/auth?user=<userId>&token=<room token>, which answers
 * {"accessToken", "sessionId"}.
 */
package com.qiniu.droid.rtc.room;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.HttpRequest2;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public abstract class RoomBase {
    private static final String TAG = "RTCRoomBase";

    protected final Context context;
    /** The signalling's access token once the room server has given it. */
    protected String roomToken;
    /** A token for the next auth only. */
    protected String pendingToken;
    protected String roomName;
    protected String userId;
    protected String appId;
    protected String sessionId;

    protected RoomBase(Context context) {
        this.context = context.getApplicationContext();
    }

    public void reset() {
        roomToken = null;
        pendingToken = null;
        roomName = null;
        userId = null;
        appId = null;
        sessionId = null;
    }

    /** Reads the app, room and user from a room token. */
    protected RtcException validateRoomId(String token) {
        if (token == null) {
            return new RtcException(20108, "roomToken is null!");
        }
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return new RtcException(20103, "roomToken does not match the rules that have been agreed!");
        }
        String body = DeviceInfo.decodeBase64(parts[2]);
        if (body == null) {
            return new RtcException(20103, "roomToken contain illegal characters!");
        }
        try {
            JSONObject json = new JSONObject(body);
            appId = json.optString("appId");
            roomName = json.optString("roomName");
            userId = json.optString("userId");
        } catch (JSONException e) {
            return new RtcException(20104, "roomToken error: " + e.getMessage());
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(roomName) || TextUtils.isEmpty(userId)) {
            return new RtcException(20103, "roomToken lacks appId, roomName or userId");
        }
        return new RtcException(0, null);
    }

    /** Trades the room token for the signalling's access token and session id. */
    protected RtcException validateAuthToken(String token) {
        String url = ServerUrls.getAuthBaseUrl(context) + "/v3/apps/" + appId + "/rooms/" + roomName
                + "/auth?user=" + Uri.encode(userId) + "&token=" + Uri.encode(token);
        HttpRequest2 request = new HttpRequest2("GET", url, null);
        String response = request.execute(false);
        if (response == null) {
            Logging.e(TAG, "auth refused: " + request.getErrorMessage());
            return new RtcException(request.getErrorCode() == 401 ? 20103 : request.getErrorCode(),
                    request.getErrorMessage());
        }
        try {
            JSONObject json = new JSONObject(response);
            roomToken = json.optString("accessToken");
            sessionId = json.optString("sessionId");
            return new RtcException(0, null);
        } catch (JSONException e) {
            return new RtcException(20104, "auth error: " + e.getMessage());
        }
    }
}
