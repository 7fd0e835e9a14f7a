/*
 * Holds top-level helpers for the ID-card upload. `getBitmapBase64` compresses an image file and
 * Base64-encodes it on a shared executor, then hands the string back through a `Handler`.
 * `parseIDCardValidDate` splits an OCR validity range into begin and end dates and reformats both.
 */
@file:JvmName("LocIdCardActivityKt")

package cn.com.dranevex.car.ecology.third.ocr.idcard

import android.os.Handler

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.log.LogUtil

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.Base64Encoder
import unnamed.IdCardInfo
import unnamed.CompressOption
import unnamed.ImageCompressor

/**
 * The buffer is sized from `available()` and filled by a single `read`, then Base64-encoded with
 * flag 0.
 */
private fun encodeFileToBase64(path: String): String {
    var inputStream: FileInputStream? = null
    var buffer: ByteArray? = null
    try {
        inputStream = FileInputStream(path)
        val size = inputStream.available()
        buffer = ByteArray(size)
        inputStream.read(buffer)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        inputStream?.close()
    }

    return Base64Encoder.encodeToString(buffer, 0)
}

/**
 * Returns the path of the compressed file, which can differ from the input; a missing input throws
 * `BaseException`.
 */
private fun compressImage(_imagePath: String): String {
    var imgFile = File(_imagePath)
    LogUtil.i("压缩：开始")
    if (!imgFile.exists()) {
        // A missing file throws; getBitmapBase64 then delivers an empty string to the callback.
        throw BaseException(0, "上传内容错误：上传内容不存在（${imgFile.absolutePath}）")
    }
    var opt = CompressOption.PHOTO_HD
    LogUtil.i("压缩前：${imgFile.length()}  path：${imgFile.absolutePath}")
    imgFile = ImageCompressor.compress(imgFile, opt)
    LogUtil.i("压缩后：${imgFile.length()}  path：${imgFile.absolutePath}")
    LogUtil.i("压缩：结束")
    return imgFile.absolutePath
}

/**
 * The receiver is the image path. Only `BaseException` is caught; the result is posted through
 * `handler`, so the callback runs on that handler's thread.
 */
fun String.getBitmapBase64(handler: Handler, callback: ((String) -> Unit)?) {
    CommonSdk.executor().common().execute {
        val bitmapBase64String = try {
            val compressedPath = compressImage(this@getBitmapBase64)
            encodeFileToBase64(compressedPath)
        } catch (e: BaseException) {
            e.printStackTrace()
            ""
        }
        handler.post { callback?.invoke(bitmapBase64String) }
    }
}

/**
 * Both formatters are top-level, so every call of `parseIDCardValidDate` shares them.
 */
private val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
private val dotDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
/**
 * A null date leaves the model unchanged. "20150101-20350101" gives begin "2015.01.01" and end
 * "2035.01.01"; a part that fails to parse as yyyyMMdd is stored verbatim.
 */
fun parseIDCardValidDate(model: IdCardInfo, validDate: String?) {
    if (validDate == null) {
        return
    }
    validDate.let {
        val dates = validDate.split("-")
        if (!dates.isEmpty()) {
            try {
                model.validityBeginDate = dotDateFormat.format(compactDateFormat.parse(dates[0]))
            } catch (e: Exception) {
                e.printStackTrace()
                model.validityBeginDate = dates[0]
            }
        } else {
            model.validityBeginDate = ""
            model.validityEndDate = ""
        }
        // A range with no "-" gets an empty end date.
        if (dates.size > 1) {
            try {
                model.validityEndDate = dotDateFormat.format(compactDateFormat.parse(dates[1]))
            } catch (e: Exception) {
                e.printStackTrace()
                model.validityEndDate = dates[1]
            }
        } else {
            model.validityEndDate = ""
        }
    }
}
