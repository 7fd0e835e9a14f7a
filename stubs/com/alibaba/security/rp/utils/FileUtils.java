/*
 * Stand-in for the Alibaba real-person verification SDK's file helpers (not served): its cache folder
 * in the app's cache, and deleting a file or folder.
 */
package com.alibaba.security.rp.utils;

import com.alibaba.security.rp.RPSDK;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static String getCacheDirPath() {
        return RPSDK.getContext() == null ? null : new File(RPSDK.getContext().getCacheDir(), "rpsdk").getAbsolutePath();
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
