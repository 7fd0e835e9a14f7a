package unnamed;

import java.io.File;

/**
 * 文件头比对工具。
 */
public final class FileUtil2 {

    /**
     * Both methods return the same file unchanged.
     */
    public static File compatFile(File file) {
        return file;
    }

    public static File resolveFile(File file) {
        return file;
    }

    /**
     * 读到的字节与签名逐个相同（按无符号比较）且长度一致时为真；读到的字节少于签名时为假。
     */
    public static boolean matches(byte[] bytes, int[] signature) {
        if (bytes == null || bytes.length != signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            // Java bytes are signed; masking with 0xFF lets signature values from 128 to 255
            // match.
            if ((bytes[i] & 0xFF) != signature[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesSignature(byte[] bytes, int[] signature) {
        return matches(bytes, signature);
    }
}
