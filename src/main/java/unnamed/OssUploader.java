/*
 * Prepares an OSS client for an upload channel and attaches object keys and public URLs to upload
 * items. initChannel copies bucket and endpoint into ossConfig, builds a credential provider that
 * requests a signed token from the channel service on demand, and registers the client in a static
 * map keyed by the channel config. upload then looks that client up, so initChannel must run first
 * for the channel; isReady reports whether an endpoint was set.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivetec.component.uploadimg.MLUploadModel;
import cn.brivetec.component.uploadimg.upload.oss.model.MLChannelInfoModel;
import cn.brivetec.component.uploadimg.upload.oss.model.MLGetChannelInfo;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.brivetec.moon.sdk.CommonSdk;
import com.brivetec.moon.sdk.http.HttpSdk;

import java.util.HashMap;
import java.util.Map;

public class OssUploader extends AbstractUploader<String> {

    /**
     * Static, so clients outlive uploader instances; calling initChannel again with the same key
     * replaces the stored client.
     */
    public static Map<ChannelConfig, OSS> ossClients = new HashMap<>();

    public OssConfig ossConfig;

    /**
     * Looks the client up by the ChannelConfig used as the key in initChannel.
     */
    public final OSS getOssClient() {
        return ossClients.get(channelConfig);
    }

    @Override
    public void initChannel(MLChannelInfoModel channelInfoModel, final ChannelConfig config) {
        super.initChannel(channelInfoModel, config);
        if (ossConfig == null) {
            ossConfig = new OssConfig();
        }
        // Clears the reused config before refilling it; the key prefix is the channel id plus a
        // slash, e.g. "c7" becomes "c7/".
        ossConfig.clear();
        ossConfig.bucketName = channelInfoModel.getBucketName();
        ossConfig.endpoint = channelInfoModel.getEndpoint();
        ossConfig.objectKeyPrefix = config.getChannelId() + "/";

        // Fetches a fresh STS token from the channel service whenever the OSS client needs one
        OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // A one-element array holds the token so the failure path can still return null.
                final OSSFederationToken[] oSSFederationToken = {null};
                try {
                    MLGetChannelInfo requestModel = new MLGetChannelInfo();
                    requestModel.caller = config.getChannelId();
                    requestModel.time = System.currentTimeMillis() + "";
                    // The signature covers the channel public key followed by the same timestamp
                    // string sent in time.
                    requestModel.token = RequestSigner.sign(config.getChannelPublicKey() + requestModel.time);
                    MLChannelInfoModel channelInfoModel = HttpSdk.http()
                            .postSync(requestModel, MLChannelInfoModel.class);
                    oSSFederationToken[0] = new OSSFederationToken(
                            channelInfoModel.getAccessKeyID(),
                            channelInfoModel.getAccessKeySecret(),
                            channelInfoModel.getToken(),
                            channelInfoModel.getTokenExpireTime());
                } catch (Exception e) {
                    // On any failure the stack trace is printed and null is returned as the token.
                    e.printStackTrace();
                }
                return oSSFederationToken[0];
            }
        };
        // Uses the application context from CommonSdk, not an activity.
        OSS oss = new OSSClient(CommonSdk.app(), ossConfig.endpoint, provider);
        ossClients.put(config, oss);
    }

    public static OSS getOssClientFor(ChannelConfig config) {
        return ossClients.get(config);
    }

    @Override
    public void saveState(Bundle serializable) {
        super.saveState(serializable);
        // Stores the config under "ossConfig" next to the parent's saved state.
        serializable.putSerializable("ossConfig", ossConfig);
    }

    @Override
    public void upload(String key, MLUploadModel fileId, UploadManager.UploadListener listener) {
        // Records the key with the item before any URL is attached.
        UploadRecorder.record(key, fileId);
        if (fileId instanceof OssUploadItem) {
            ((OssUploadItem) fileId).setObjectKey(key);
            // Builds a public object URL from bucket and key locally, without a network request.
            String ossUrl = getOssClient().presignPublicObjectURL(ossConfig.bucketName, key);
            ((OssUploadItem) fileId).setOssUrl(ossUrl);
        }
        super.upload(key, fileId, listener);
    }

    @Override
    public boolean isReady() {
        // True only after initChannel has set a non-empty endpoint.
        return ossConfig != null && !TextUtils.isEmpty(ossConfig.endpoint);
    }

    @Override
    public String getPath() {
        return "ml/imgUpload/oss";
    }
}
