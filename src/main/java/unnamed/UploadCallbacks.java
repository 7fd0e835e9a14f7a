package unnamed;

import cn.brivetec.component.uploadimg.MLUploadModel;

import java.util.List;

/**
 * Callbacks for one file and for a batch of files.
 */
public class UploadCallbacks {

    /**
     * This adds nothing to UploadApi.UploadCallback. It names the one-file form beside the batch
     * form.
     */
    public abstract static class SingleUploadCallback<I extends MLUploadModel, R extends MLUploadModel>
            extends UploadApi.UploadCallback<I, R> {
    }

    public abstract static class MultiUploadCallback implements UploadApi.UploadListener<List<MLUploadModel>> {

        /**
         * This is called for each item, with the total before the amount done. The default does
         * nothing.
         */
        public void onItemProgress(MLUploadModel item, long total, long current) {
        }

        /**
         * One file of the batch is uploaded; onSuccess follows after the last one.
         */
        public void onItemUploadSuccess(MLUploadModel item) {
        }
    }
}
