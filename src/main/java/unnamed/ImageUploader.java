/*
 * Forwards one image path or a list of paths to UploadApi.upload, always with null as the second
 * argument and the shared static retryCount. Changing that field affects every later upload.
 */
package unnamed;

import androidx.annotation.MainThread;

import cn.brivetec.component.uploadimg.MLUploadModel;

import java.util.List;

/**
 * 图片上传
 */
public class ImageUploader {

  /**
   * 重试次数
   */
  public static int retryCount = -2;

  /**
   * 上传文件，必须在主线程调用
   *
   * @param path     本地图片文件路径
   * @param callback 上传回调
   */
  @MainThread
  public static void upload(String path, UploadTask.Callback<MLUploadModel> callback) {
    UploadApi.upload(path, null, retryCount, callback);
  }

  @MainThread
  public static void upload(List<String> paths, UploadCallbacks.MultiUploadCallback callback) {
    UploadApi.upload(paths, null, retryCount, callback);
  }
}
