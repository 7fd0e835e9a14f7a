/* Stand-in for the Qiniu RTC SDK's model.QNMergeOption (not served): one user's place in a merged stream. */
package com.qiniu.droid.rtc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QNMergeOption {
    private String userId;
    private int x;
    private int y;
    private int z;
    private int width;
    private int height;
    private boolean hidden;
    private boolean muted;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("z", z);
            json.put("w", width);
            json.put("h", height);
            json.put("hidden", hidden);
            json.put("muted", muted);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "QNMergeOption" + toJsonObject();
    }
}
