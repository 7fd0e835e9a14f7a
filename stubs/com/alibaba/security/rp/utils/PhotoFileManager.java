/*
 * Stand-in for the Alibaba real-person verification SDK's store of taken photos (not served): a photo
 * lies in the SDK's cache folder under its id; the stand-in signs none.
 */
package com.alibaba.security.rp.utils;

import java.io.File;

public final class PhotoFileManager {
    private static final PhotoFileManager INSTANCE = new PhotoFileManager();

    public static PhotoFileManager getInstance() {
        return INSTANCE;
    }

    public String getLocalFilePath(String photoId) {
        return FileUtils.getCacheDirPath() + File.separator + photoId + ".jpg";
    }

    public String getSign(String photoId) {
        return null;
    }

    public String getVirtualPath(String photoId) {
        return "photo/" + photoId + ".jpg";
    }
}
