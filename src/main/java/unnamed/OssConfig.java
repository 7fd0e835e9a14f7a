package unnamed;

import java.io.Serializable;

/**
 * Where an OSS channel stores its files: bucket, endpoint and the prefix of every object key.
 */
public class OssConfig implements Serializable {

    public String bucketName;
    public String endpoint;
    public String objectKeyPrefix;

    /**
     * Resets all three fields to null, the state of a new instance.
     */
    public void clear() {
        bucketName = null;
        endpoint = null;
        objectKeyPrefix = null;
    }
}
