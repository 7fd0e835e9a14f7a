/* Stand-in for the Qiniu RTC SDK's model.QNMergeTrackOption (not served): one track's place in a merged stream. */
package com.qiniu.droid.rtc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QNMergeTrackOption {
    private String trackId;
    private int x;
    private int y;
    private int z;
    private int width;
    private int height;

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("trackid", trackId);
            json.put("x", x);
            json.put("y", y);
            json.put("z", z);
            json.put("w", width);
            json.put("h", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
