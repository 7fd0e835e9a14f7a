/*
 * Stand-in for org.webrtc.VideoFrame of the Qiniu WebRTC fork (not served). The fork marks frames made for the
 * preview callback (isForCallback) and lets a texture buffer be pointed at another texture (TextureBuffer.setType,
 * setTextureId); the served upstream build (io.getstream:stream-webrtc-android) lacks these, so the whole class
 * stands here with the served class's members. The served texture buffers can't be changed in place: for them the
 * fork's setters refuse.
 */
package org.webrtc;

import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class VideoFrame implements RefCounted {
    public interface Buffer extends RefCounted {
        default int getBufferType() {
            return 0;
        }

        int getWidth();

        int getHeight();

        I420Buffer toI420();

        @Override
        void retain();

        @Override
        void release();

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
    }

    public interface I420Buffer extends Buffer {
        @Override
        default int getBufferType() {
            return 1;
        }

        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
            RGB(GLES20.GL_TEXTURE_2D);

            private final int glTarget;

            Type(final int glTarget) {
                this.glTarget = glTarget;
            }

            public int getGlTarget() {
                return glTarget;
            }
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();

        default TextureBuffer applyTransformMatrix(Matrix transformMatrix, int newWidth, int newHeight) {
            throw new UnsupportedOperationException("Not implemented");
        }

        /** Fork: the buffer now holds a texture of this type. */
        default void setType(Type type) {
            throw new UnsupportedOperationException("this texture buffer can't be changed in place");
        }

        /** Fork: the buffer now holds this texture. */
        default void setTextureId(int textureId) {
            throw new UnsupportedOperationException("this texture buffer can't be changed in place");
        }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;
    private final boolean forCallback;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this(buffer, rotation, timestampNs, false);
    }

    /** Fork: a frame made for the preview callback only. */
    public VideoFrame(Buffer buffer, int rotation, long timestampNs, boolean forCallback) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
        this.forCallback = forCallback;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public boolean isForCallback() {
        return forCallback;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    @Override
    public void retain() {
        buffer.retain();
    }

    @Override
    public void release() {
        buffer.release();
    }
}
