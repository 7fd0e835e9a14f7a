package unnamed;

import cn.brivetec.component.uploadimg.MLUploadModel;

/**
 * The upload service's answer for one file, with the local path it was read from.
 */
public class UploadItem implements MLUploadModel {

    /**
     * UploadTask sets this from its own path after the answer arrives, so the callback can match
     * the answer to its local file.
     */
    private String uploadFilePath;
    private String uploadTargetId;
    private String uploadTargetUrl;
    private String url;
    /**
     * This only holds what setCompressSize was given. Nothing here computes it.
     */
    private long compressSize;

    public UploadItem() {
    }

    public UploadItem(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    @Override
    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    @Override
    public String getUploadTargetId() {
        return uploadTargetId;
    }

    public void setUploadTargetId(String uploadTargetId) {
        this.uploadTargetId = uploadTargetId;
    }

    @Override
    public String getUploadTargetUrl() {
        return uploadTargetUrl;
    }

    public void setUploadTargetUrl(String uploadTargetUrl) {
        this.uploadTargetUrl = uploadTargetUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public long getCompressSize() {
        return compressSize;
    }

    @Override
    public void setCompressSize(long compressSize) {
        this.compressSize = compressSize;
    }

    /**
     * Only the target id and target url change. The path, url and compressSize keep their values.
     */
    @Override
    public void setUploadResult(String targetId, String targetUrl) {
        uploadTargetId = targetId;
        uploadTargetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return "UploadItem(" + uploadFilePath + " -> " + uploadTargetId + ", " + uploadTargetUrl + ")";
    }
}
