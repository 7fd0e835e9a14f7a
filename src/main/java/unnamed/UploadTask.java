package unnamed;

import cn.brivetec.component.uploadimg.MLUploadModel;
import cn.brivetec.component.uploadimg.upload.oss.model.MLUploadMljrParam;

import com.brivetec.moon.sdk.http.HttpMethod;
import com.brivetec.moon.sdk.http.HttpSdk;

import java.io.File;

import kotlin.Unit;

/**
 * Sends one local file to the upload service (mapper/fileupload/forApp) as the app set up in
 * CarrierSdk, and hands the service's answer to the callback.
 */
public class UploadTask {

    public interface Callback<T> extends UploadApi.UploadListener<T> {
        void onItemProgress(MLUploadModel item, long total, long current);
    }

    private final String path;
    private final String owner;
    private int retriesLeft;
    private final Callback<MLUploadModel> callback;

    public UploadTask(String path, String owner, int retryCount, Callback<MLUploadModel> callback) {
        this.path = path;
        this.owner = owner;
        // A negative count becomes 0, so the first failure reports UPLOAD_FAILED at once.
        this.retriesLeft = Math.max(retryCount, 0);
        this.callback = callback;
    }

    public void start() {
        if (!CarrierSdk.isInitialized()) {
            callback.onError(UploadError.NOT_INITIALIZED, "上传组件未初始化");
            return;
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callback.onError(UploadError.FILE_NOT_FOUND, "上传文件不存在");
            return;
        }
        MLUploadMljrParam param = new MLUploadMljrParam();
        param.caller = CarrierSdk.getAppId();
        param.publickey = CarrierSdk.getPublicKey();
        param.file = file;
        param.owner = owner != null ? owner : CarrierSdk.getConfig().getDelegate().getOwner();
        // Progress is reported against this local item, because the service's answer arrives only
        // at the end.
        final UploadItem local = new UploadItem(path);
        HttpSdk.http().request(HttpMethod.POST, param, UploadItem.class, null,
                (UploadItem result) -> {
                    result.setUploadFilePath(path);
                    callback.onSuccess(result);
                    return Unit.INSTANCE;
                },
                error -> {
                    // This is a post-decrement, so with retriesLeft 2 the request runs at most
                    // three times. Each retry reruns start, including the init and file checks.
                    if (retriesLeft-- > 0) {
                        start();
                    } else {
                        callback.onError(UploadError.UPLOAD_FAILED, error.getMessage());
                    }
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE,
                (sent, total) -> {
                    // The order is swapped here because the callback takes total before the amount
                    // sent.
                    callback.onItemProgress(local, total, sent);
                    return Unit.INSTANCE;
                });
    }
}
