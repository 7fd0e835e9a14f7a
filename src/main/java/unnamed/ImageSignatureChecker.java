/*
 * Decides whether a file is a PNG or a JPEG by comparing its leading bytes with fixed signatures.
 * resolveFile returns the file unchanged.
 */
package unnamed;

import com.brivetec.moon.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;

public class ImageSignatureChecker implements FileChecker {

    public final static int[] PNG_SIGNATURE = {
            0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A
    };

    public final static int[] JPEG_SIGNATURE = {
            0xFF, 0xD8
    };

    @Override
    public boolean isImageFile(File file) {
        return matchesSignature(file, PNG_SIGNATURE) || matchesSignature(file, JPEG_SIGNATURE);
    }

    @Override
    public File resolveFile(File file) {
        return file;
    }

    /**
     * Reads signature.length bytes from the start of the file and compares them. Any exception,
     * such as a missing file, gives false. The stream is closed on every path, and isImageFile may
     * open the file twice.
     */
    public final boolean matchesSignature(File file, int[] signature) {
        boolean match = false;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] bytes = IOUtil.readBytes(stream, 0, signature.length);
            match = FileUtil2.matches(bytes, signature);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(stream);
        }
        return match;
    }

}
