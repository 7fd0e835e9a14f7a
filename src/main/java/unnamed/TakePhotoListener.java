/*
 * Callback interface that hands a captured photo file to its listener.
 */
package unnamed;

import java.io.File;

public interface TakePhotoListener {
    void onTakePhotoListener(File file);
}
