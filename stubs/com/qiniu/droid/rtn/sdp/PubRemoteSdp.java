/*
 * Stand-in for the Qiniu RTC SDK's rtn.sdp.PubRemoteSdp (not in the tree): the server's side of the publishing peer
 * connection as an SDP answer. It is built from the local offer (a, d) with the server's ICE and DTLS parameters
 * from its pub-pc and restart replies (b, c): {"ice": {"ufrag", "pwd"}, "dtls": {"fingerprint"}, "candidates": [..]}.
 */
package com.qiniu.droid.rtn.sdp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class PubRemoteSdp {
    private final String capabilities;
    private String localOffer;
    private JSONObject transport;

    public PubRemoteSdp(String capabilities) {
        this.capabilities = capabilities;
    }

    /** The local offer that the next answer answers. */
    public void a(String offer) {
        localOffer = offer;
    }

    /** The server's reply to pub-pc. */
    public void b(String response) {
        transport = parse(response);
    }

    /** The server's reply to an ICE restart. */
    public void c(String response) {
        transport = parse(response);
    }

    /** The answer to the last offer. */
    public SessionDescription b() {
        return answer(localOffer);
    }

    /** Takes a new local offer and answers it. */
    public SessionDescription d(String offer) {
        localOffer = offer;
        return answer(offer);
    }

    /** Forgets the offer and the server's parameters. */
    public void c() {
        localOffer = null;
        transport = null;
    }

    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private SessionDescription answer(String offer) {
        return new SessionDescription(SessionDescription.Type.ANSWER, SdpText.answer(offer, transport, "recvonly"));
    }

    /** The SDP line rewriting both remote descriptions share. */
    static final class SdpText {
        static String answer(String offer, JSONObject transport, String direction) {
            JSONObject params = transport == null ? new JSONObject() : transport;
            JSONObject ice = params.optJSONObject("ice");
            JSONObject dtls = params.optJSONObject("dtls");
            JSONArray candidates = params.optJSONArray("candidates");
            StringBuilder out = new StringBuilder();
            for (String line : (offer == null ? "" : offer).split("\r\n")) {
                if (line.isEmpty() || line.startsWith("a=candidate") || line.startsWith("a=end-of-candidates")) {
                    continue;
                }
                if (line.startsWith("a=ice-ufrag:") && ice != null) {
                    line = "a=ice-ufrag:" + ice.optString("ufrag");
                } else if (line.startsWith("a=ice-pwd:") && ice != null) {
                    line = "a=ice-pwd:" + ice.optString("pwd");
                } else if (line.startsWith("a=fingerprint:") && dtls != null) {
                    line = "a=fingerprint:" + dtls.optString("fingerprint");
                } else if (line.startsWith("a=setup:")) {
                    line = "a=setup:passive";
                } else if (line.equals("a=sendonly") || line.equals("a=sendrecv") || line.equals("a=recvonly")) {
                    line = "a=" + direction;
                }
                out.append(line).append("\r\n");
                if (line.startsWith("a=mid:") && candidates != null) {
                    for (int i = 0; i < candidates.length(); i++) {
                        out.append("a=candidate:").append(candidates.optString(i)).append("\r\n");
                    }
                }
            }
            return out.toString();
        }
    }
}
