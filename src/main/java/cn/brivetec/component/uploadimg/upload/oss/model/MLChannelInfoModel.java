package cn.brivetec.component.uploadimg.upload.oss.model;

/**
 * The upload service's answer for a channel (mapper/oss/getToken): the OSS bucket and endpoint,
 * and a short-lived STS token with its key pair and expiry (ISO-8601, GMT).
 */
public class MLChannelInfoModel {

    private String bucketName;
    private String endpoint;
    private String accessKeyID;
    private String accessKeySecret;
    private String token;
    private String tokenExpireTime;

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

    public String getTokenExpireTime() {
        return tokenExpireTime;
    }
}
