/*
 * Callback that receives one frame as a raw byte array.
 */
package unnamed;

public interface FrameListener {
    void onFrame(byte[] rawData);
}
