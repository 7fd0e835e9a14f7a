/*
 * Stand-in for the Alibaba real-person verification SDK's list of running photo uploads (not served).
 */
package com.alibaba.security.rp.utils;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadTaskManager {
    private static final UploadTaskManager INSTANCE = new UploadTaskManager();

    private final Map<String, OSSAsyncTask<?>> tasks = new ConcurrentHashMap<>();

    public static UploadTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(String photoId, OSSAsyncTask<?> task) {
        tasks.put(photoId, task);
    }

    public void removeTask(String photoId) {
        tasks.remove(photoId);
    }
}
