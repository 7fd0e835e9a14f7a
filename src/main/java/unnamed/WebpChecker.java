/*
 * Tells whether a file carries the WebP signature by reading RIFF_HEADER's bytes and then
 * WEBP_HEADER's bytes through IOUtil, comparing each with FileUtil2.matchesSignature. getFile only
 * delegates to FileUtil2.compatFile.
 */
package unnamed;

import com.brivetec.moon.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;

public class WebpChecker implements FileChecker {
    public static final int[] RIFF_HEADER = new int[]{
            0x52, 0x49, 0x46, 0x46};
    public static final int[] WEBP_HEADER = new int[]{
            0x57, 0x45, 0x42, 0x50};

    @Override
    public File getFile(File file) {
        return FileUtil2.compatFile(file);
    }

    @Override
    public boolean isWebp(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            if (FileUtil2.matchesSignature(IOUtil.readBytes(fis, 0L, RIFF_HEADER.length),
                    RIFF_HEADER)) {
                // Runs only after the RIFF_HEADER bytes matched. It reads WEBP_HEADER.length bytes
                // with offset 4 from the same open stream.
                if (FileUtil2.matchesSignature(IOUtil.readBytes(fis, 4L, WEBP_HEADER.length),
                        WEBP_HEADER)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a missing file or a failed read, is printed and falls through
            // to return false.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early true and false returns.
            IOUtil.closeQuietly(fis);
        }
        return false;
    }
}
