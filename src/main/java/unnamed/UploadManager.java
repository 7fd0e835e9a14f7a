package unnamed;

import cn.brivetec.component.uploadimg.MLUploadModel;

/**
 * Names what an uploader reports to: the upload SDK's listener for one file.
 */
public class UploadManager {

    /**
     * It declares no methods of its own, so any one-file UploadApi listener fits.
     */
    public interface UploadListener extends UploadApi.UploadListener<MLUploadModel> {
    }
}
