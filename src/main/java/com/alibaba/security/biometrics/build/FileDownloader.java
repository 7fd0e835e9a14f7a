/*
 * Downloads a URL to a local file on a background thread, then checks the file's size and MD5
 * digest and reports the outcome to a listener. Each download call queues one job on a single
 * worker thread, created on first use and kept for later calls, so jobs run one at a time in the
 * order they were posted. The job streams the response into the file and runs checkFile before
 * checkMd5, turning the first failure into an error code.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class FileDownloader {
    public static String TAG = "FileDownloader";
    /**
     * Never assigned, so it holds 0, the int default; every result is compared against this value.
     */
    public static int SUCCESS;
    public static int ERROR_PATH_NULL = 1;
    public static int ERROR_SIZE_MISMATCH = 2;
    public static int ERROR_NOT_EXISTS = 3;
    public static int ERROR_MD5_MISMATCH = 4;
    public static int ERROR_UNKNOWN = 9999;

    public Context context;
    /**
     * Created lazily by download and never stopped here; all later downloads share this thread and
     * its handler.
     */
    public HandlerThread workerThread;
    public Handler handler;

    public interface DownloadListener {
        void onSuccess(String url, String downloadFilePath, int fileTotalBytesSize);

        void onFailure(int error, String url, String downloadFilePath, int fileTotalBytesSize);
    }

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once after queuing the job; both listener callbacks run on the worker thread,
     * except the null-argument failure.
     */
    public void download(final String url, final String path, final int fileSize, final String md5, final DownloadListener listener) {
        // Reported on the caller's thread before any worker thread exists.
        if (url == null || path == null) {
            if (listener != null) {
                listener.onFailure(ERROR_PATH_NULL, url, path, fileSize);
            }
            return;
        }

        if (workerThread == null || handler == null) {
            workerThread = new HandlerThread("FaceDowloader" + System.currentTimeMillis());
            workerThread.start();
            handler = new Handler(workerThread.getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "download " + url);
                    URL fileUrl = new URL(url);
                    URLConnection urlConn = fileUrl.openConnection();
                    InputStream is = urlConn.getInputStream();

                    // May be -1 when the server sends no length; it is only logged, while the size
                    // check uses the caller's fileSize.
                    int totalSize = urlConn.getContentLength();
                    Log.d(TAG, "contentLength = " + totalSize);
                    Log.d(TAG, "downloadFilePath = " + path);
                    // Creates the path (and its parents) as directories, then removes the last one
                    File apkDir = new File(path);
                    if (!apkDir.exists()) {
                        apkDir.mkdirs();
                    }
                    File downloadFile = new File(path);
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }

                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Opening the stream creates or truncates the file, so the earlier delete
                    // leaves an empty file to fill.
                    OutputStream os = new FileOutputStream(path);
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.close();
                    is.close();

                    // MD5 is checked only when the size check passes; for example, fileSize 2048
                    // with 2000 bytes written gives ERROR_SIZE_MISMATCH, the digest is never read
                    // and the file stays on disk, while only a digest mismatch deletes it.
                    int error = checkFile(path, fileSize);
                    if (error == SUCCESS && !checkMd5(path, md5)) {
                        error = ERROR_MD5_MISMATCH;
                        new File(path).delete();
                    }
                    if (listener != null) {
                        if (error != SUCCESS) {
                            listener.onFailure(error, url, path, fileSize);
                        } else {
                            listener.onSuccess(url, path, fileSize);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(ERROR_UNKNOWN, url, path, fileSize);
                    }
                }
            }
        });
    }

    // An empty or missing md5 skips the digest check
    private static boolean checkMd5(String path, String md5) {
        if (md5 == null || md5.trim().length() == 0) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, giving a
            // 32-character string for the 16-byte digest.
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            Log.d(TAG, "checkMd5, md5=" + sb + ",expect=" + md5);
            // Case-insensitive and trimmed, so an uppercase or padded expected value still
            // matches.
            return sb.toString().equalsIgnoreCase(md5.trim());
        } catch (Throwable t) {
            t.printStackTrace();
            // A missing file or read failure counts as a mismatch.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // A fileSize of -1 skips the size check
    public static int checkFile(String path, int fileSize) {
        Log.d(TAG, "checkFile " + path);
        // Tested before the null check, so a fileSize of -1 returns SUCCESS even when path is
        // null.
        if (fileSize == -1) {
            return SUCCESS;
        }

        if (path == null) {
            return ERROR_PATH_NULL;
        }

        FileInputStream fis = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return ERROR_NOT_EXISTS;
            }

            fis = new FileInputStream(file);
            // The value from available() on the freshly opened stream is taken as the file length
            // and must equal fileSize exactly.
            int sizeTmp = fis.available();
            if (fileSize != sizeTmp) {
                int error = ERROR_SIZE_MISMATCH;
                Log.d(TAG, "checkFile, size=" + sizeTmp + ",expect=" + fileSize);
                return error;
            }

            int error = SUCCESS;
            Log.d(TAG, "checkFile SUCCESS");
            return error;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        Log.e(TAG, "checkFile=ERROR_UNKNOWN");
        return ERROR_UNKNOWN;
    }
}
