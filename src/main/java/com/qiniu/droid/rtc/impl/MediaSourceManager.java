/*
 * Hands out media sources, reusing one instance per source type except external video, which gets
 * a new instance on every request. getSource chooses between reuse and creation, createSource
 * builds the concrete source from the stored context, factory, EGL context and setting, and
 * destroy releases every source handed out. Both collections are plain unsynchronized containers.
 */
package com.qiniu.droid.rtc.impl;

import android.content.Context;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.source.AudioSource;
import com.qiniu.droid.rtc.source.CameraSource;
import com.qiniu.droid.rtc.source.ExternalSource;
import com.qiniu.droid.rtc.source.HwCodecSource;
import com.qiniu.droid.rtc.source.MediaSource;
import com.qiniu.droid.rtc.source.ScreenSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;

public class MediaSourceManager {
    /**
     * Lazily filled cache of the single shared source for each non-external type.
     */
    public HashMap<QNSourceType, MediaSource> sourcesByType = new HashMap<>();
    /**
     * External sources never enter the map, so this list is what lets destroy release them.
     */
    public List<MediaSource> externalSources = new ArrayList<>();
    public Context context;
    public EglBase.Context eglContext;
    public PeerConnectionFactory factory;
    public QNRTCSetting setting;
    public final RtcErrorListener listener;

    public MediaSourceManager(Context context, EglBase.Context eglContext, PeerConnectionFactory factory, QNRTCSetting setting, RtcErrorListener listener) {
        this.context = context;
        this.eglContext = eglContext;
        this.factory = factory;
        this.setting = setting;
        this.listener = listener;
    }

    private EglBase.Context getEglContext() {
        return eglContext;
    }

    /**
     * Example: two VIDEO_CAMERA calls return the same CameraSource, while two VIDEO_EXTERNAL calls
     * return two distinct sources, both appended to externalSources.
     */
    public MediaSource getSource(QNSourceType type) {
        if (type == QNSourceType.VIDEO_EXTERNAL) { //外部源每次新建，不复用
            MediaSource mediaSource = createSource(type);
            externalSources.add(mediaSource);
            return mediaSource;
        }
        if (sourcesByType.containsKey(type)) return sourcesByType.get(type);
        MediaSource mediaSource = createSource(type);
        sourcesByType.put(type, mediaSource);
        return mediaSource;
    }

    /**
     * Only the camera source also receives the error listener and the setting's camera ID; any
     * other type logs an error and returns null.
     */
    private MediaSource createSource(QNSourceType type) {
        MediaSource mediaSource = null;
        switch (type) {
            case AUDIO:
                mediaSource = new AudioSource(context, factory);
                break;
            case VIDEO_CAMERA:
                mediaSource = new CameraSource(context, factory, listener, getEglContext(), setting.getCameraID());
                break;
            case VIDEO_SCREEN:
                mediaSource = new ScreenSource(context, factory, getEglContext());
                break;
            case VIDEO_EXTERNAL:
                mediaSource = new ExternalSource(context, factory, getEglContext());
                break;
            default:
                Logging.e("RTCMediaSourceManager", "unknown source type!");
                break;
        }
        // Sources implementing HwCodecSource get the setting's hardware-codec flag; a null result
        // fails instanceof and skips this step.
        if (mediaSource instanceof HwCodecSource) {
            ((HwCodecSource) mediaSource).setHWCodecEnabled(setting.isHWCodecEnabled());
        }
        return mediaSource;
    }

    /**
     * Each source is released with the ENGINE owner role before clearing, so a later getSource
     * builds fresh sources.
     */
    public void destroy() {
        Logging.d("RTCMediaSourceManager", "destroy()");
        for (MediaSource mediaSource : sourcesByType.values()) {
            mediaSource.release(MediaSource.OwnerRole.ENGINE);
        }
        sourcesByType.clear();

        for (MediaSource mediaSource : externalSources) {
            mediaSource.release(MediaSource.OwnerRole.ENGINE);
        }
        externalSources.clear();
    }
}
