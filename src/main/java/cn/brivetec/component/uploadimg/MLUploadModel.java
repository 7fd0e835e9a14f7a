package cn.brivetec.component.uploadimg;

/**
 * One file of an upload: the local path it is read from and, once uploaded, the id and URL that
 * the upload service gave it.
 */
public interface MLUploadModel {

    String getUploadFilePath();

    String getUploadTargetId();

    String getUploadTargetUrl();

    String getUrl();

    long getCompressSize();

    void setCompressSize(long compressSize);

    void setUploadResult(String targetId, String targetUrl);
}
