package unnamed;

import android.app.Application;

import cn.brivetec.component.uploadimg.MLUploadModel;

import com.brivetec.moon.sdk.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload SDK: holds the app's upload credentials and settings and starts uploads.
 */
public class CarrierSdk {

    private static Application app;
    private static String appId;
    private static String publicKey;
    /**
     * Starts from a builder-made config, so getConfig has a value before setConfig is called.
     */
    private static SdkConfig config = new SdkConfig.Builder().build();

    public static void init(Application context, String appId, String publicKey) {
        app = context;
        CarrierSdk.appId = appId;
        CarrierSdk.publicKey = publicKey;
    }

    public static boolean isInitialized() {
        // Set by init alone; appId and publicKey may still be null.
        return app != null;
    }

    public static void setConfig(SdkConfig config) {
        CarrierSdk.config = config;
        // The build type is logged only for a debug config.
        if (config.isDebug()) {
            LogUtil.d("CarrierSdk", "upload config: " + config.getBuildType());
        }
    }

    public static SdkConfig getConfig() {
        return config;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPublicKey() {
        return publicKey;
    }

    public static void uploadImage(String path, final UploadApi.UploadListener<MLUploadModel> listener) {
        // A listener that is already a Callback is passed straight through and keeps its progress
        // calls. Otherwise it is wrapped, and progress is dropped.
        if (listener instanceof UploadTask.Callback) {
            UploadApi.upload(path, null, 0, (UploadTask.Callback<MLUploadModel>) listener);
            return;
        }
        UploadApi.upload(path, null, 0, new UploadTask.Callback<MLUploadModel>() {
            @Override
            public void onItemProgress(MLUploadModel item, long total, long current) {
            }

            @Override
            public void onSuccess(MLUploadModel item) {
                listener.onSuccess(item);
            }

            @Override
            public void onError(UploadError error, String message) {
                listener.onError(error, message);
            }
        });
    }

    public static void uploadImages(ArrayList<String> paths, final UploadApi.UploadListener<List<? extends MLUploadModel>> listener) {
        // The batch reports once for all paths, success or error.
        UploadApi.upload(paths, null, 0, new UploadCallbacks.MultiUploadCallback() {
            @Override
            public void onSuccess(List<MLUploadModel> items) {
                listener.onSuccess(items);
            }

            @Override
            public void onError(UploadError error, String message) {
                listener.onError(error, message);
            }
        });
    }
}
