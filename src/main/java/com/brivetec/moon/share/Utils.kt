/*
 * Turns a Bitmap into PNG bytes, optionally recycling it, and builds a transaction tag from the
 * current millisecond time followed by the share type.
 */
package com.brivetec.moon.share

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

/**
 * BitMap转换成它的字节数组。
 *
 * @param needRecycle 是否需要回收。
 *
 * @return 返回字节数组
 */
 fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        // Recycling here is possible because compress has already written every byte into output.
        bmp.recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * 构建事务标志。
 *
 * @param type 分享类型
 * @return 事务标志
 */
 fun buildTransaction(type: String) = System.currentTimeMillis().toString() + type
