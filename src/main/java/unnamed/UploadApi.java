package unnamed;

import cn.brivetec.component.uploadimg.MLUploadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files to the upload service; callbacks arrive on the main thread.
 */
public class UploadApi {

    public interface UploadListener<T> {
        void onSuccess(T t);

        void onError(UploadError error, String message);
    }

    /**
     * Listener that also hears the bytes sent of each file.
     */
    public abstract static class UploadCallback<I extends MLUploadModel, R extends MLUploadModel>
            implements UploadTask.Callback<R> {

        @Override
        public abstract void onSuccess(R result);

        /**
         * The default ignores progress; override it to hear it.
         */
        @Override
        public void onItemProgress(MLUploadModel item, long total, long current) {
        }
    }

    /**
     * Uploads one file; owner null means the signed-in user of the SDK delegate. A failed request
     * is sent again up to retryCount times (none when it is negative).
     */
    public static void upload(String path, String owner, int retryCount, UploadTask.Callback<MLUploadModel> callback) {
        new UploadTask(path, owner, retryCount, callback).start();
    }

    /**
     * Uploads the files one after another; the first failure ends the batch.
     */
    public static void upload(final List<String> paths, final String owner, final int retryCount,
                              final UploadCallbacks.MultiUploadCallback callback) {
        // The paths are copied, so the caller's list is untouched while pending is used up;
        // results collect in done in path order.
        uploadNext(new ArrayList<>(paths), new ArrayList<MLUploadModel>(), owner, retryCount, callback);
    }

    private static void uploadNext(final List<String> pending, final List<MLUploadModel> done, final String owner,
                                   final int retryCount, final UploadCallbacks.MultiUploadCallback callback) {
        // An empty list reports success at once, with an empty result and no upload.
        if (pending.isEmpty()) {
            callback.onSuccess(done);
            return;
        }
        // remove(0) takes the next path in the given order.
        upload(pending.remove(0), owner, retryCount, new UploadTask.Callback<MLUploadModel>() {
            @Override
            public void onItemProgress(MLUploadModel item, long total, long current) {
                callback.onItemProgress(item, total, current);
            }

            @Override
            public void onSuccess(MLUploadModel item) {
                done.add(item);
                callback.onItemUploadSuccess(item);
                // The next upload starts only after this one succeeds, so files go strictly one at
                // a time.
                uploadNext(pending, done, owner, retryCount, callback);
            }

            @Override
            public void onError(UploadError error, String message) {
                // The batch stops here: later paths are never uploaded, and items already done are
                // not passed to onError.
                callback.onError(error, message);
            }
        });
    }
}
