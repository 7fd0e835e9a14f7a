package unnamed;

import java.io.File;

/**
 * Callback that receives a produced file.
 */
public interface FileResultCallback {

    /**
     * Invoked with the resulting file
     * @param file the resulting file
     */
    void onResult(File file);

}
