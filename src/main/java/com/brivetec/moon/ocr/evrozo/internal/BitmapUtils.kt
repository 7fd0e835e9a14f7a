/*
 * Turns an image path into a Base64 string away from the caller's thread. getBitmapBase64 runs
 * compressImage and then encodeFileToBase64 on the common executor, and posts the text back
 * through the given Handler. copyFile is a separate helper that copies a file into the app cache
 * directory under a name built from the current time.
 */
package com.brivetec.moon.ocr.evrozo.internal

import android.os.Handler
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.log.LogUtil
import unnamed.Base64Encoder
import unnamed.CompressOption
import unnamed.ImageCompressor
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * 压缩
 */
private fun compressImage(src: String): String {
    // Throws BaseException when the file is missing; getBitmapBase64 then delivers an empty string
    // to the callback.
    val file = File(src)
    LogUtil.i("压缩：开始")
    if (!file.exists()) {
        throw BaseException(
            0,
            "上传内容错误：上传内容不存在（${file.absolutePath}）"
        )
    }
    // The PHOTO_HD preset decides the output; the logs record the file size before and after so
    // the two can be compared.
    val option = CompressOption.PHOTO_HD
    LogUtil.i("压缩前：${file.length()}  path：${file.absolutePath}")
    val outFile = ImageCompressor.compress(file, option)
    LogUtil.i("压缩后：${outFile.length()}  path：${outFile.absolutePath}")
    LogUtil.i("压缩：结束")
    return outFile.absolutePath
}

/**
 * 将图片内容编码成Base64字符串
 *
 * @param url:String 图片路径
 */
internal fun encodeFileToBase64(url: String): String {
    var inputStream: FileInputStream? = null
    var buffer: ByteArray? = null
    // The buffer is sized by available() and filled with one read call. The stream is closed in
    // finally whether or not the read succeeded.
    try {
        inputStream = FileInputStream(url)
        buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        inputStream?.close()
    }
    return Base64Encoder.encode(buffer, 0)
}

/**
 * A null receiver gives null, and a path to a missing file is returned unchanged. Otherwise the
 * result is the path of a new copy named tmp_<current millis>.jpg, so the caller gets a different
 * path from the one passed in.
 */
fun String?.copyFile(): String? {
    if (this != null) {
        val sourceFile = File(this)
        if (!sourceFile.exists()) return this
        val destFile = File(
            CommonSdk.environment().appCacheDir(),
            "tmp_${System.currentTimeMillis()}.jpg"
        )
        //关键语句 完成复制
        sourceFile.copyTo(destFile)
        return destFile.absolutePath
    }
    return null
}

/**
 * Only BaseException is turned into an empty string. A null callback still runs the compression
 * and encoding but delivers nothing, and the callback always runs on the handler's thread.
 */
internal fun getBitmapBase64(path: String, handler: Handler, callback: ((String) -> Unit)?) {
    val task = Runnable {
        val picBase64 = try {
            val compressImage = compressImage(path)
            encodeFileToBase64(compressImage)
        } catch (e: BaseException) {
            e.printStackTrace()
            ""
        }
        handler.post { callback?.invoke(picBase64) }
    }
    CommonSdk.executor().common().execute(task)
}
