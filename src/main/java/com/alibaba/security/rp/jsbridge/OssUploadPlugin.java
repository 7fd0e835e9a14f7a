/*
 * Uploads a locally stored photo to OSS when the page calls this JS bridge plugin, and reports
 * progress and the final object location back to the page. invoke reads the credentials, bucket,
 * endpoint and path from the JSON params into public fields and looks up the photo's local path
 * and sign in PhotoFileManager. It then builds the client through registerResultReceiver and
 * starts uploadPhoto only when that returns non-null. The upload runs asynchronously: progress
 * goes out as rpUploadProgress events, the task is held in UploadTaskManager under photoId until
 * success removes it, and the outcome reaches the page through callback. Per-request values live
 * in instance fields, so each invoke overwrites those of the previous one.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alibaba.security.rp.report.ErrorReporter;
import com.alibaba.security.rp.utils.PhotoFileManager;
import com.alibaba.security.rp.utils.UploadTaskManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploadPlugin extends JsApiPlugin {

    public static final String TAG = OssUploadPlugin.class.getSimpleName();

    /**
     * 提取出文件名
     *
     * @param localFilePath 本地存储照片路径
     * @return 文件名，路径中没有 "/" 时返回 null
     */
    public String extractFileName(String localFilePath) {
        // 获取文件名
        int pos = localFilePath.lastIndexOf("/");
        // E.g. "/data/photos/a.jpg" gives "a.jpg"; a path ending in "/" gives an empty string; a
        // null path throws NullPointerException.
        if (pos != -1) {
            return localFilePath.substring(pos + 1);
        }
        return null;
    }

    public static final String NO_INFO_TEXT = "NO_INFO";

    /**
     * Set by invoke and read later by the credential provider and the asynchronous upload
     * callbacks, so they must keep their values until the upload ends.
     */
    public String accessKey;
    public String accessSecret;
    public String accessToken;

    public String bucketName;
    public String endPoint;

    public String expiration;

    public String localFilePath;
    public String fileName;
    public String path;
    public String sign;
    public String photoType;
    public String photoId;
    public OSSClient ossClient;

    @Override
    public boolean invoke(String params) {
        Log.i(TAG, "rpApiImpl.params received");
        try {
            // If any getString fails, the rest of this block is skipped and the later fields keep
            // their earlier values, null on a first call; a null credential field then leads
            // registerResultReceiver to report PARAMS_MISSING.
            JSONObject jsonObject = new JSONObject(params);
            photoType = jsonObject.getString("photoType") + "";
            Log.i(TAG, ("photoType=" + photoType));
            photoId = jsonObject.getString("photoId");

            accessKey = jsonObject.getString("accessKey");
            accessSecret = jsonObject.getString("accessSecurect");
            accessToken = jsonObject.getString("accessToken");

            bucketName = jsonObject.getString("bucketName");
            expiration = jsonObject.getString("expiration");
            endPoint = jsonObject.getString("endPoint");
            path = jsonObject.getString("path");
        } catch (JSONException e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
        }
        // 获取本地文件路径
        localFilePath = PhotoFileManager.getInstance().getLocalFilePath(photoId);

        sign = PhotoFileManager.getInstance().getSign(photoId);

        fileName = extractFileName(localFilePath);
        String virtualPath = PhotoFileManager.getInstance().getVirtualPath(photoId);
        Log.i(TAG, "file.virtualPath:" + virtualPath);

        // A null return means the error has already gone to the page, so no upload starts; invoke
        // returns true in both cases.
        OSS oss = registerResultReceiver();
        if (oss != null) {
            uploadPhoto();
        }
        return true;
    }

    /**
     * 执行照片上传
     *
     */
    public void uploadPhoto() {
        // Needs ossClient already set by registerResultReceiver. The object key joins path and
        // fileName with no separator added, e.g. "user/1/" and "a.jpg" give "user/1/a.jpg".
        Log.i(TAG, "oss =" + ossClient);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, path + fileName,
                localFilePath);
        // 上传过程中向页面通知上传进度
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                // Each progress step sends the byte counts as strings, e.g. "2048" of "8192";
                // nothing is posted while webView is null.
                WVResult wvResult = new WVResult();
                wvResult.addData("totalBytesSent", String.valueOf(currentSize));
                wvResult.addData("totalBytesExpectedToSend",
                        String.valueOf(totalSize));
                wvResult.setSuccess();

                if (webView != null) {
                    WVStandardEventCenter.postNotificationToJS(webView,
                            "rpUploadProgress", wvResult.toJsonString());
                }
            }
        });

        // The upload is labelled image/jpeg whatever the file holds.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");

        put.setMetadata(metadata);

        // 异步上传
        OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request,
                                          PutObjectResult result) {
                        // 移除离线待完成任务
                        UploadTaskManager.getInstance()
                                .removeTask(photoId);

                        String sourceUrl = "oss://" + bucketName + ":" + path
                                + fileName;
                        if (sign != null) {
                            String signPress = "sign=" + sign;
                            try {
                                signPress = java.net.URLEncoder.encode(
                                        signPress, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                // 编码失败时保留未编码的签名
                            }
                            sourceUrl = sourceUrl + "@" + signPress;
                        }
                        // The page receives photoType and sourceUrl as one JSON string through
                        // callback.success.
                        String wvResult = "{\"photoType\":\"" + photoType
                                + "\",\"sourceUrl\":\"" + sourceUrl + "\"}";
                        Log.i(TAG, "onSuccess.wvResult:" + wvResult);
                        callback.success(wvResult);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // The page gets photoType and photoId first; afterwards each exception
                        // that is present is logged and reported on its own, as local or service,
                        // so one failure can produce two reports or none.
                        WVResult result = new WVResult();
                        result.addData("photoType", photoType
                                + "");
                        result.addData("photoId", photoId);

                        callback.error(result);

                        if (clientExcepion != null) {
                            Log.e("RPSDKLOG", clientExcepion.getLocalizedMessage());
                            // 本地异常上传OSS失败，如网络异常等
                            ErrorReporter
                                    .report("RPException",
                                            "RPUpload",
                                            "oss upload fail.",
                                            "local exception",
                                            clientExcepion.getMessage(), null);
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());

                            // 服务异常上传OSS失败，如没有权限上传等
                            ErrorReporter
                                    .report("RPException",
                                            "RPUpload",
                                            "oss upload fail.",
                                            "service exception",
                                            serviceException.getErrorCode(),
                                            null);
                        }
                    }
                });
        // 添加当前上传请求到离线待完成任务
        UploadTaskManager.getInstance()
                .addTask(photoId, task);

    }

    /**
     * 创建OSS客户端；参数缺失时向页面回报错误.
     *
     * @return OSS对象，参数缺失时为 null
     */
    public OSS registerResultReceiver() {
        // Only these four credential fields are checked. Without a callback the missing-params
        // case returns null and nothing reaches the page.
        if (null == accessKey || null == accessSecret || null == accessToken
                || null == expiration) {

            if (callback != null) {
                WVResult result = new WVResult();
                result.addData("errorMsg",
                        "PARAMS_MISSING");
                result.addData("photoType", photoType);
                result.addData("photoId", photoId);
                callback.error(result);
            }
            return null;
        }
        // The token is built from the fields each time getFederationToken is called, so a later
        // invoke that changes them also changes what this client receives.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(accessKey, accessSecret,
                        accessToken, expiration);
            }
        };
        ClientConfiguration conf = createClientConfiguration();
        // Stored in ossClient, which uploadPhoto uses to start the request.
        ossClient = new OSSClient(context, endPoint, credentialProvider, conf);
        return ossClient;
    }

    /**
     * 创建OSS客户端配置
     *
     * @return OSS客户端配置
     */
    public static ClientConfiguration createClientConfiguration() {
        // Builds a new configuration on each call; the object holds no shared state between
        // clients.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        return conf;
    }
}
