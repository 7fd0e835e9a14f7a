/*
 * Stand-in for the Qiniu RTC SDK's rtn.sdp.SubRemoteSdp (not in the tree): the server's side of the subscribing peer
 * connection as an SDP offer, one receiving media section per subscribed track. The server's reply to sub-pc (or to
 * a restart) carries its ICE and DTLS parameters, as for PubRemoteSdp; createOffer takes {"tracks": [{"trackid",
 * "kind"}, ...]}.
 */
package com.qiniu.droid.rtn.sdp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class SubRemoteSdp {
    private final String id;
    private final String streamId;
    private JSONObject transport;

    public SubRemoteSdp(String id, String streamId) {
        this.id = id;
        this.streamId = streamId;
    }

    public void applyResponse(String response) {
        transport = parse(response);
    }

    public void applyRestartResponse(String response) {
        transport = parse(response);
    }

    public SessionDescription createOffer(String tracksJson) {
        JSONArray tracks = parse(tracksJson).optJSONArray("tracks");
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(id).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        StringBuilder offer = new StringBuilder();
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject track = tracks.optJSONObject(i);
            if (track == null) {
                continue;
            }
            String kind = "video".equalsIgnoreCase(track.optString("kind")) ? "video" : "audio";
            offer.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:\r\na=ice-pwd:\r\na=fingerprint:\r\na=setup:actpass\r\n")
                    .append("a=mid:").append(i).append("\r\na=sendonly\r\n")
                    .append("a=msid:").append(streamId).append(' ').append(track.optString("trackid")).append("\r\n");
        }
        sdp.append(PubRemoteSdp.SdpText.answer(offer.toString(), transport, "sendonly").replace("a=setup:passive", "a=setup:actpass"));
        return new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
    }

    public void release() {
        transport = null;
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
