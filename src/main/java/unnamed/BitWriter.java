/*
 * Packs values most significant bit first into a ByteBuffer from its construction-time position,
 * keeping the position just past the last touched byte.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitWriter {
    public ByteBuffer buffer;
    public int bitCount = 0;
    public int startPosition;

    public BitWriter(ByteBuffer buffer) {
        this.buffer = buffer;
        startPosition = buffer.position();
    }

    public void writeBits(int bits, int len) {
        int remaind = 8 - bitCount % 8;  // Bits left free in current byte
        if (len <= remaind) {  // Simple case, doesn't span bytes
            int addData = buffer.get(startPosition + bitCount / 8);
            if (addData < 0) {
                addData += 256;
            }
            // Values are added, not ORed, so the target bits must start at zero and bits must fit
            // in len bits.
            addData += bits << (remaind - len);
            int idx = startPosition + bitCount / 8;
            buffer.put(idx, (byte) (addData > 127 ? addData - 256 : addData));
            bitCount += len;
        } else {
            // E.g. bitCount 5, len 6: remaind 3, small 3, so three upper bits end this byte and
            // three lower bits start the next.
            int small = len - remaind;
            writeBits(bits >> small, remaind); // Upper part
            writeBits(bits & ((1 << small) - 1), small); // Lower part
        }
        ((Buffer) buffer).position(startPosition + bitCount / 8 + ((bitCount % 8 <= 0) ? 0 : 1));
    }
}
