package unnamed;

/**
 * A file uploaded to OSS: the object key it is stored under and its public URL.
 */
public class OssUploadItem extends UploadItem {

    /**
     * Both are null until set; the constructor only passes the file path to UploadItem.
     */
    private String objectKey;
    private String ossUrl;

    public OssUploadItem(String uploadFilePath) {
        super(uploadFilePath);
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }
}
