package unnamed;

import java.io.File;

/**
 * 文件类型检查：每种检查器只实现它认得的那一项，其余按“不是”回答，文件原样返回。
 */
public interface FileChecker {

    /**
     * The defaults hand the file back and answer false, so an implementer overrides only its own
     * check.
     */
    default File getFile(File file) {
        return file;
    }

    default File resolveFile(File file) {
        return file;
    }

    default boolean isBmpFile(File file) {
        return false;
    }

    default boolean isImageFile(File file) {
        return false;
    }

    default boolean isWebp(File file) {
        return false;
    }
}
