/*
 * Stand-in for org.webrtc.NV21Buffer of the Qiniu WebRTC fork (not served): the fork hands out the NV21 bytes
 * (getData), which the served upstream build (io.getstream:stream-webrtc-android) keeps private, so the whole class
 * stands here. Conversion to I420 is done in Java (the served class does it in its native library).
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class NV21Buffer implements VideoFrame.Buffer {
    private final byte[] data;
    private final int width;
    private final int height;
    private final Runnable releaseCallback;
    private int refCount = 1;

    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.releaseCallback = releaseCallback;
    }

    /** Fork: the NV21 bytes. */
    public byte[] getData() {
        return data;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return (VideoFrame.I420Buffer) cropAndScale(0, 0, width, height, width, height);
    }

    @Override
    public synchronized void retain() {
        refCount++;
    }

    @Override
    public synchronized void release() {
        // Releasing past zero passes silently here; the real buffer throws IllegalStateException.
        if (--refCount == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    /** Crops and scales (nearest sample) into a new I420 buffer. */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        int chromaWidth = (scaleWidth + 1) / 2;
        int chromaHeight = (scaleHeight + 1) / 2;
        ByteBuffer y = ByteBuffer.allocateDirect(scaleWidth * scaleHeight);
        ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        ByteBuffer v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        for (int row = 0; row < scaleHeight; row++) {
            // Output can differ pixel for pixel from the real class, which scales in its native
            // library.
            int srcRow = cropY + row * cropHeight / scaleHeight;
            for (int col = 0; col < scaleWidth; col++) {
                y.put(data[srcRow * width + cropX + col * cropWidth / scaleWidth]);
            }
        }
        int uvStart = width * height;
        for (int row = 0; row < chromaHeight; row++) {
            int srcRow = (cropY + row * 2 * cropHeight / scaleHeight) / 2;
            for (int col = 0; col < chromaWidth; col++) {
                int srcCol = (cropX + col * 2 * cropWidth / scaleWidth) / 2;
                int index = uvStart + srcRow * ((width + 1) / 2) * 2 + srcCol * 2;
                v.put(data[index]);
                u.put(data[index + 1]);
            }
        }
        y.rewind();
        u.rewind();
        v.rewind();
        return JavaI420Buffer.wrap(scaleWidth, scaleHeight, y, scaleWidth, u, chromaWidth, v, chromaWidth, null);
    }
}
