/*
 * Handles camera frames as a VideoSink in two ways. Frames marked for callback go to the
 * listener's onPreviewFrame as NV21 bytes. Texture frames can be run through a BeautyFilter into
 * an RGBA frame buffer, and the frame's texture buffer is then switched in place to the RGB result
 * before onRenderingFrame. start and release bracket the filter's GL setup and teardown and tell
 * the listener capture started or stopped. dispose sets released so later frames are ignored and
 * drops the listener. Beauty settings can come from any thread; they are only flagged and are
 * applied on the next processed frame.
 */
package com.qiniu.droid.rtc.impl;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCaptureVideoCallback;
import com.qiniu.droid.rtc.QNFourCC;

import org.webrtc.GlTextureFrameBuffer;
import org.webrtc.Logging;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.SharedLibraryNameHelper;

import unnamed.BeautyFilter;

public class VideoProcessor implements VideoSink {

    private static final String TAG = "RTCVideoProcessor";

    public boolean released = false;
    /**
     * Guards every read and write of listener, since frames and setters arrive on different
     * threads.
     */
    public final Object lock;
    @Nullable
    public QNCaptureVideoCallback listener;

    public final Context context;
    @Nullable
    public QNBeautySetting beautySetting;
    @Nullable
    public BeautyFilter beautyEngine;
    /**
     * Created unsized; processFrame sizes it when the first frame arrives or the frame size
     * changes.
     */
    public GlTextureFrameBuffer beautyFrameBuffer;
    /**
     * Volatile so a flag set on the caller's thread is seen by the frame thread.
     */
    public volatile boolean beautySettingDirty;
    /**
     * Both start at 0, so the first texture frame always sizes the buffer and the filter.
     */
    public int frameWidth;
    public int frameHeight;

    /**
     * Constructor
     */
    public VideoProcessor(Context context) {
        this.lock = new Object();
        this.beautyFrameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
        this.beautySettingDirty = false;
        this.context = context;
    }

    /**
     * 初始化
     */
    public void start() {
        // The filter is only created when the library check passes; otherwise it stays null and
        // texture frames only reach the listener.
        if (SharedLibraryNameHelper.checkBeautyAvailable(true)) {
            Logging.i(VideoProcessor.TAG, "using the built-in fb");
            beautyEngine = new BeautyFilter();
        }
        if (beautyEngine != null) {
            beautyEngine.reset();
            beautyEngine.init(context.getApplicationContext(), DeviceInfo.getBeautyConfig(context), 0);
            beautyEngine.setOption(!DeviceInfo.isOptionDisabled(context));
            GLES20.glGetError(); // clear the GL error flag
        }
        synchronized (lock) {
            if (listener != null) {
                listener.onCaptureStarted();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        synchronized (lock) {
            if (listener != null) {
                listener.onCaptureStopped();
            }
        }
        if (beautyEngine != null) {
            beautyEngine.reset();
            GLES20.glGetError(); // clear the GL error flag
        }
        // Only the frame buffer is freed here; beautyEngine is reset but kept.
        beautyFrameBuffer.release();
    }

    /**
     * 处理视频帧
     */
    @Override
    public void onFrame(VideoFrame frame) {
        // After dispose every frame is dropped, including callback frames.
        if (released) {
            return;
        }

        // Callback frames are assumed to carry an NV21 buffer and return here, so they never reach
        // the beauty path.
        if (frame.isForCallback()) {
            synchronized (lock) {
                if (listener != null) {
                    NV21Buffer i420Buffer = (NV21Buffer) frame.getBuffer();
                    listener.onPreviewFrame(i420Buffer.getData(), i420Buffer.getWidth(), i420Buffer.getHeight(),
                            frame.getRotation(), QNFourCC.FOURCC_NV21, frame.getTimestampNs());
                }
            }
            return;
        }

        if (!(frame.getBuffer() instanceof VideoFrame.TextureBuffer)) {
            return;
        }

        // Without a filter or a listener there is nothing to do with a texture frame.
        if (beautyEngine == null && listener == null) {
            return;
        }
        processFrame(frame);
    }

    /**
     * 释放资源
     */
    public void dispose() {
        Logging.d(TAG, "dispose()");
        if (released) {
            // already released
            return;
        }
        released = true;
        synchronized (lock) {
            listener = null;
        }
    }

    /**
     * 设置美颜
     */
    public void setBeautySetting(@Nullable QNBeautySetting setting) {
        Logging.d(TAG, "setBeautySetting()");
        beautySetting = setting;
        beautySettingDirty = true;
    }

    /**
     * 设置视频回调
     */
    public void setCameraVideoCallback(@Nullable QNCaptureVideoCallback callback) {
        Logging.d(TAG, "setCameraVideoCallback()");
        synchronized (lock) {
            listener = callback;
        }
    }

    @WorkerThread
    private void applyBeautySetting(@Nullable QNBeautySetting setting) {
        // The zero defaults switch the effects off, so a null or disabled setting clears any
        // earlier beauty values.
        float beautyLevel = 0.0f;
        float whiteLevel = 0.0f;
        float smoothOrReddenLevel = 0.0f;
        if (setting != null && setting.isEnabled()) {
            float whiten = setting.getWhiten();
            // Whiten is capped at 1 and halved before use: 0.6 becomes 0.3, and 1.5 is capped to 1
            // and becomes 0.5.
            float clipped = whiten > 1 ? 1 : whiten;
            whiteLevel = clipped / 2.0f;
            smoothOrReddenLevel = setting.getRedden();
            beautyLevel = setting.getBeautyLevel();
        }
        beautyEngine.setWhiten(whiteLevel);
        beautyEngine.setRedden(smoothOrReddenLevel);
        beautyEngine.setBeautyLevel(beautyLevel);
    }


    /**
     * 处理帧
     */
    @WorkerThread
    private void processFrame(VideoFrame frame) {
        VideoFrame.TextureBuffer textureBuffer = (VideoFrame.TextureBuffer) frame.getBuffer();
        int width = textureBuffer.getWidth();
        int height = textureBuffer.getHeight();
        int oesTextureId = textureBuffer.getTextureId();
        long timestampNs = frame.getTimestampNs();

        if (beautyEngine != null) {
            // The flag is cleared before applying, so a setting that arrives during the apply is
            // picked up on the next frame.
            if (beautySettingDirty) {
                beautySettingDirty = false;
                applyBeautySetting(beautySetting);
            }
            // A size change resizes both the RGBA buffer and the filter so they match the incoming
            // texture.
            if (frameWidth != width || frameHeight != height) {
                frameWidth = width;
                frameHeight = height;
                beautyFrameBuffer.setSize(frameWidth, frameHeight);
                beautyEngine.onSizeChanged(context.getApplicationContext(), frameWidth, frameHeight);
                Logging.d(TAG, "texture for beauty " + beautyFrameBuffer.getTextureId());
            }
            int rgbTextureId = beautyFrameBuffer.getTextureId();
            // A texture id of 0 means the buffer holds no texture yet; the frame then passes on
            // unchanged with its original texture.
            if (rgbTextureId != 0) {
                beautyEngine.process(oesTextureId, width, height, rgbTextureId);
                // Binding framebuffer 0 sends later GL drawing on this thread back to the default
                // target rather than the beauty buffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glGetError(); // clear the GL error flag
                // The frame's own buffer is switched to the RGB texture, so every later consumer
                // of this frame sees the processed image.
                textureBuffer.setType(VideoFrame.TextureBuffer.Type.RGB);
                textureBuffer.setTextureId(rgbTextureId);
            }
        }

        // The check outside the lock skips locking when there is no listener; the check inside is
        // needed because dispose or setCameraVideoCallback may clear it in between.
        if (listener != null) {
            synchronized (lock) {
                if (listener != null) {
                    listener.onRenderingFrame(textureBuffer, timestampNs);
                }
            }
        }
    }
}
