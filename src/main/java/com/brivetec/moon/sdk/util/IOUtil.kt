package com.brivetec.moon.sdk.util

import java.io.Closeable
import java.io.IOException
import java.io.InputStream

object IOUtil {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Throwable) {
            // A failing close is printed and never thrown.
            e.printStackTrace()
        }
    }

    /**
     * Skips [skip] bytes from the stream's current position, then reads up to [size] bytes; a
     * stream that ends early gives a shorter array.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readBytes(input: InputStream, skip: Long, size: Int): ByteArray {
        var left = skip
        while (left > 0) {
            val skipped = input.skip(left)
            // skip may return 0 before the end; the loop stops then, so fewer bytes may be
            // skipped.
            if (skipped <= 0) break
            left -= skipped
        }
        val result = ByteArray(size)
        var read = 0
        while (read < size) {
            val n = input.read(result, read, size - read)
            if (n < 0) break
            read += n
        }
        // A size of 8 with 5 bytes left gives a 5-byte array.
        return if (read == size) result else result.copyOf(read)
    }
}
