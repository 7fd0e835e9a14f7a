/* Stand-in for the Qiniu RTC SDK's model.QNMergeJob (not served): a stream-merge job, sent as JSON. */
package com.qiniu.droid.rtc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QNMergeJob {
    private String mergeJobId;
    private String publishUrl;
    private int width;
    private int height;
    private int fps;
    private int bitrate;

    public String getMergeJobId() {
        return mergeJobId;
    }

    public void setMergeJobId(String mergeJobId) {
        this.mergeJobId = mergeJobId;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", mergeJobId);
            json.put("publishUrl", publishUrl);
            json.put("width", width);
            json.put("height", height);
            json.put("fps", fps);
            json.put("bitrate", bitrate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
