package com.brivetec.moon.sdk.http.body

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * 上传进度：写出请求体时回调（已写字节数, 总字节数）
 */
class ProgressRequestBody(
        private val delegate: RequestBody,
        private val progressListener: (Long, Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // -1 when the delegate's length is unknown, so listeners may get -1 as total.
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            private var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                progressListener(written, total)
            }
        }.buffer()
        delegate.writeTo(counting)
        // Flushing pushes the last buffered bytes through the counting sink, so the final report
        // equals the full length.
        counting.flush()
    }
}
