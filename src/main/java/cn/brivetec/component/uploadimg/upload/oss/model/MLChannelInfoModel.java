package cn.brivetec.component.uploadimg.upload.oss.model;

/**
 * The upload service's answer for a channel (mapper/oss/getToken): the OSS bucket and endpoint,
 * and a short-lived STS token with its key pair and expiry (epoch seconds).
 */
public class MLChannelInfoModel {

    private String bucketName;
    private String endpoint;
    private String accessKeyID;
    private String accessKeySecret;
    private String token;
    private long tokenExpireTime;

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyID() {
        return accessKeyID;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getToken() {
        return token;
    }

    public long getTokenExpireTime() {
        return tokenExpireTime;
    }
}
