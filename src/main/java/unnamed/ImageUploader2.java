/*
 * Static wrapper around CarrierSdk that passes initialization, configuration and single or
 * multiple image uploads straight through.
 */
package unnamed;

import android.app.Application;

import cn.brivetec.component.uploadimg.MLUploadModel;

import com.brivetec.moon.sdk.base.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageUploader2 {

    /**
     * Chooses a branch by VersionUtils.isDebug() and in either branch initializes CarrierSdk with
     * the Application and two string arguments.
     */
    public static void initSdk(Application context) {
        if (VersionUtils.isDebug()) {
            CarrierSdk.init(context,
            "YOUR_APP_ID",
            "YOUR_PUBLIC_KEY");

        } else {
            CarrierSdk.init(context,
                    "YOUR_APP_ID",
                    "YOUR_PUBLIC_KEY");
        }

    }

    public static void setConfig(SdkConfig config){
        CarrierSdk.setConfig(config);
    }

    /**
     * Reports through a listener typed on MLUploadModel; uploadImages takes a list of paths and
     * reports a list of models.
     */
    public static void uploadImage(String path, UploadApi.UploadListener<MLUploadModel> uploadListener){
        CarrierSdk.uploadImage(path,uploadListener);
    }

    public static void uploadImages(ArrayList<String> paths, UploadApi.UploadListener<List<? extends MLUploadModel>> uploadListener){
        CarrierSdk.uploadImages(paths,uploadListener);
    }
}
