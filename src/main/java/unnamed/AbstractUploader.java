package unnamed;

import android.os.Bundle;

import cn.brivetec.component.uploadimg.MLUploadModel;
import cn.brivetec.component.uploadimg.upload.oss.model.MLChannelInfoModel;

/**
 * An uploader of one channel: set up from the channel's info, it sends each file through the
 * upload SDK and gives the item the id and URL that the service answered.
 */
public abstract class AbstractUploader<T> {

    public MLChannelInfoModel channelInfo;
    public ChannelConfig channelConfig;

    public void initChannel(MLChannelInfoModel channelInfoModel, ChannelConfig config) {
        channelInfo = channelInfoModel;
        channelConfig = config;
    }

    public void saveState(Bundle state) {
        // Only channelConfig is saved; channelInfo must be set again after a restore.
        state.putSerializable("channelConfig", channelConfig);
    }

    public void upload(String key, final MLUploadModel item, final UploadManager.UploadListener listener) {
        UploadApi.upload(item.getUploadFilePath(), null, 0, new UploadTask.Callback<MLUploadModel>() {
            @Override
            public void onItemProgress(MLUploadModel uploading, long total, long current) {
            }

            @Override
            public void onSuccess(MLUploadModel result) {
                // The service's id and URL are copied onto the caller's item, so the listener gets
                // the object it passed in.
                item.setUploadResult(result.getUploadTargetId(), result.getUploadTargetUrl());
                listener.onSuccess(item);
            }

            @Override
            public void onError(UploadError error, String message) {
                listener.onError(error, message);
            }
        });
    }

    public abstract boolean isReady();

    /** The upload service's path of this kind of uploader. */
    public abstract String getPath();
}
