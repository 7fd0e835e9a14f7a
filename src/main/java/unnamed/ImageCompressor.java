/*
 * Delegates compression of a file to the engine configured in CompressManager.
 */
package unnamed;

import java.io.File;

public class ImageCompressor {
    public static File compress(File file, CompressOptions config){
        return CompressManager.getCompressConfig().getCompressEngine().compress(file,config);
    }
}
