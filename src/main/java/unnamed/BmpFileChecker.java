/*
 * Decides whether a file looks like a BMP by comparing the two bytes read at offset 0 with
 * BMP_MAGIC and the four bytes read with offset 4 with RESERVED_BYTES; resolveFile hands off to
 * FileUtil2.
 */
package unnamed;

import com.brivetec.moon.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;

public class BmpFileChecker implements FileChecker {
    public static final int[] BMP_MAGIC = new int[]{0x42, 0x4D};
    public static final int[] RESERVED_BYTES = new int[]{0x00, 0x00, 0x00, 0x00};

    @Override
    public File resolveFile(File file) {
        return FileUtil2.resolveFile(file);
    }

    /**
     * Returns true only when both comparisons match; any exception while opening or reading is
     * printed and yields false, and the stream is closed in finally on every path.
     */
    @Override
    public boolean isBmpFile(File file) {
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(file);

            // BM
            byte[] header = IOUtil.readBytes(fileInput, 0, BMP_MAGIC.length);
            if (!FileUtil2.matches(header, BMP_MAGIC)) {
                return false;
            }

            // Reserved Bytes
            byte[] reservedBs = IOUtil.readBytes(fileInput, 4, RESERVED_BYTES.length);
            if (!FileUtil2.matches(reservedBs, RESERVED_BYTES)) {
                return false;
            }

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(fileInput);
        }
        return false;
    }

}
