/*
 * Groups video helpers: opening the player and recorder pages through the Sdk page router,
 * deleting files in the short video folder, asking the media scanner to index a file, and
 * shrinking large videos. videoReduce shows a dialog that cannot be cancelled and returns small
 * files unchanged. Larger files have their dimensions read on a worker thread, are scaled to at
 * most 640 wide and are compressed into Config.VIDEO_STORAGE_DIR. The result comes back to
 * VideoReduceCallBack through a Handler.
 */
package cn.com.dranevex.car.ecology.imginput.imageframe

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message

import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.android.log.Log
import com.brivetec.moon.sdk.log.LogUtil

import java.io.File

import unnamed.VideoCompressor

import yx.sdk.page.PageIntent

object VideoUtils {

    object Config {
        /**
         * Built from the external storage root when Config is first accessed. videoReduce writes
         * compressed output here, and deleteFile only accepts paths containing this folder's name.
         */
        val VIDEO_STORAGE_DIR: String = Environment.getExternalStorageDirectory().toString() + "/" + "MLShortVideo" + "/"
        val TRANSCODE_FILE_PATH: String = VIDEO_STORAGE_DIR + "transcoded.mp4/"
    }

    fun deleteDir(dirPath: String?) {
        if (dirPath.isNullOrEmpty()) {
            return
        }
        val fileDir = File(dirPath)
        // Returns without doing anything for a missing path or one that is a plain file.
        if (!fileDir.exists() || !fileDir.isDirectory) {
            return
        }
        val fileList = fileDir.listFiles()
        val count = fileList.size
        // Only direct children are deleted, and the directory itself stays. A child folder that
        // still holds files is not removed, because File.delete fails on it. Each result is
        // logged.
        for (i in 0 until count) {
            val iRet = fileList[i].delete()
            Log.i("deleteDir", iRet.toString())
        }
    }

    fun deleteFile(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }

        // Restricts deletion to paths containing the short video folder name. Any other path
        // returns false without touching the disk.
        if (!filePath.contains("MLShortVideo")) {
            return false
        }
        val file = File(filePath)
        if (file.exists() && file.isFile) {
            if (file.delete()) {
                Log.i("deleteFile : ", "$filePath 删除成功")
                return true
            } else {
                Log.i("deleteFile : ", "$filePath 删除失败")
            }
        } else {
            Log.i("deleteFile : ", "$filePath 文件不存在")
        }
        return false
    }

    /**
     * 跳转视频播放界面
     */
    fun previewVideo(path: String, isActivity: Boolean? = true) {
        // The route string and extra keys must match what the player page reads. isActivity is
        // sent as a nullable Boolean.
        val intent = PageIntent("mlplay/video")
        intent.putExtra("VIDEO_PATH", path)
        intent.putExtra("ISACTIVITY", isActivity)
        Sdk.page().gotoPage(intent)
    }

    /**
     * 录制视频
     *
     * @param maxTime 最长录制时间，最短时间默认5s
     */
    fun recordVideo(maxTime: Int, readMe: String? = null, minTime: Int? = 5) {
        val intent = PageIntent("common/recordVideo")
        intent.putExtra("MaxTime", maxTime)
        intent.putExtra("MinTime", minTime)
        intent.putExtra("ReadMsg", readMe)
        // The nick name is set to the current time in milliseconds, giving each recording request
        // a distinct value.
        intent.setNickName(System.currentTimeMillis().toString())
        Sdk.page().gotoPage(intent)
    }



    /**
     * Extension on a file path string. An empty string is ignored; otherwise a media scanner
     * broadcast for that file is sent through the activity.
     */
    fun String.refreshLocalVideos(activity: Activity) {
        if (this.isEmpty()) {
            return
        }
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(File(this))
        intent.data = uri
        activity.sendBroadcast(intent)
    }

    /******************************* 压缩  */
    class CustomProgressDialog(context: Context) : ProgressDialog(context) {
        /**
         * Neither the back key nor a touch outside closes it, so only the dismiss calls in
         * videoReduce end it.
         */
        init {
            setMessage("视频转码中...")
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    /**
     * videoReduce calls onSuccess with either the original or the compressed path, or onFailed on
     * error.
     */
    interface VideoReduceCallBack {
        fun onSuccess(filepath: String)
        fun onCanceled()
        fun onFailed()
    }

    fun videoReduce(activity: Activity, filepath: String, callBack: VideoReduceCallBack) {
        val progressDialog = VideoUtils.CustomProgressDialog(activity)
        progressDialog.show()

        // The size is counted in whole megabytes by integer division, so a 20.9 MB file counts as
        // 20 and is returned unchanged. A missing file has length 0 and also passes straight
        // through. In both cases onSuccess runs synchronously before videoReduce returns.
        val fileSize = File(filepath).length() / 1024L / 1024L

        if (fileSize.toDouble() <= 20) {
            progressDialog.dismiss()
            callBack.onSuccess(filepath)
            return
        }

        // The Handler binds to the calling thread's looper, so videoReduce must run on a thread
        // with a looper, normally the main thread. That is where the dialog is dismissed and the
        // callbacks run. arg1 of 1 means success with the path in obj, and -1 means failure.
        @SuppressLint("HandlerLeak")
        val handle = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.arg1) {
                    1 -> {
                        progressDialog.dismiss()
                        callBack.onSuccess(msg.obj.toString())
                    }
                    -1 -> {
                        // 错误
                        progressDialog.dismiss()
                        callBack.onFailed()
                    }
                }
            }
        }

        Thread(Runnable {
            // If a plain file occupies the storage path, it is deleted and the directory is
            // created in its place.
            val tempFolder = File(Config.VIDEO_STORAGE_DIR)
            if (!tempFolder.exists()) {
                tempFolder.mkdirs()
            } else {
                if (!tempFolder.isDirectory) {
                    tempFolder.delete()
                    tempFolder.mkdirs()
                }
            }

            val inputPath = filepath

            val mmr = MediaMetadataRetriever()
            var height: Double
            var width: Double
            // The input must carry width and height metadata; a missing or unreadable value reports
            // -1, which leads to onFailed.
            try {
                mmr.setDataSource(inputPath)
                height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toDouble()
                width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toDouble()
            } catch (e: Exception) {
                val errMsg = Message.obtain()
                errMsg.arg1 = -1
                handle.sendMessage(errMsg)
                return@Runnable
            }

            // 宽度最大 640
            val scale = 640.0
            // Both sides are scaled by the same factor to keep the aspect ratio: 1280x720 gives a
            // factor of 0.5 and becomes 640x360. Videos 640 wide or narrower keep their size.
            if (width > scale) {
                val s = scale / width
                width *= s
                height *= s
            }

            // Runs synchronously on this worker thread and returns the output path. The scaled
            // dimensions are truncated to Int.
            val outputPath = VideoCompressor
                    .forActivity(activity)
                    .compress(inputPath, tempFolder.absolutePath, width.toInt(), height.toInt(), 450000)

            val outputFile = File(outputPath)
            val inputPathFile = File(inputPath)
            // Logs the input and output sizes in kilobytes and the ratio of output size to input
            // size.
            LogUtil.e("原始文件(" + inputPathFile.absolutePath + "): " + inputPathFile.length() / 1024.0f
                    + "K 压缩后文件(" + outputFile.absolutePath + "): " + outputFile.length() / 1024.0f + "K 压缩比: (" + outputFile.length().toFloat() / inputPathFile.length() + ")")
            val msg = Message.obtain()
            msg.obj = outputPath
            msg.arg1 = 1
            // Success is judged only by whether the output file exists; if it is missing, -1
            // reports failure.
            if (!outputFile.exists()) {//如果文件不存在
                msg.arg1 = -1
            }
            handle.sendMessage(msg)
        }).start()
    }


}
