package com.brivetec.moon.sdk.http.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * 请求体压缩：请求头isGzip为1时以gzip压缩请求体；isGzip头本身不发往服务器
 */
class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // isGzip is removed even when nothing is compressed, so it never reaches the server.
        val gzip = request.header("isGzip") == "1"
        val builder = request.newBuilder().removeHeader("isGzip")
        val body = request.body
        // A body that already has a Content-Encoding is left as it is, so nothing is compressed
        // twice.
        if (gzip && body != null && request.header("Content-Encoding") == null) {
            builder.header("Content-Encoding", "gzip").method(request.method, gzip(body))
        }
        return chain.proceed(builder.build())
    }

    private fun gzip(body: RequestBody): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        // The compressed length is not known before writing.
        override fun contentLength(): Long = -1

        override fun writeTo(sink: BufferedSink) {
            val gzipSink = GzipSink(sink).buffer()
            body.writeTo(gzipSink)
            // Closing, not just flushing, writes the gzip trailer; without it the stream is
            // incomplete.
            gzipSink.close()
        }
    }
}
