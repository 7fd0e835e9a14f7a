package unnamed

import android.app.Activity
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.brivetec.moon.sdk.log.LogUtil
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 视频压缩：视频轨按给定宽高和码率重新编码为 H.264，音轨原样写入，输出为目录下的新 mp4。
 * 返回输出文件路径；失败时不留下输出文件，调用方以文件是否存在判断成败。
 */
class VideoCompressor private constructor(private val activity: Activity) {

    companion object {
        /**
         * Each dequeue on the decoder or encoder waits up to 10 ms.
         */
        private const val TIMEOUT_US = 10000L

        @JvmStatic
        fun forActivity(activity: Activity): VideoCompressor = VideoCompressor(activity)
    }

    fun compress(inputPath: String, outputDir: String, width: Int, height: Int, bitRate: Int): String {
        // Names are unique only to the second, so two runs into one folder within a second share a
        // name.
        val name = "VIDEO_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4"
        val output = File(outputDir, name)
        // Clearing the low bit rounds odd sizes down, so 721 x 481 becomes 720 x 480.
        try {
            // 编码器要求宽高为偶数
            transcode(inputPath, output.absolutePath, width and 1.inv(), height and 1.inv(), bitRate)
        } catch (e: Exception) {
            LogUtil.e("VideoCompressor", e, "压缩失败: $inputPath")
            // Deleting the partial file keeps "file exists means success" true for callers, since
            // the path is returned either way.
            output.delete()
        }
        return output.absolutePath
    }

    private fun transcode(inputPath: String, outputPath: String, width: Int, height: Int, bitRate: Int) {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(inputPath)
            var videoTrack = -1
            var audioTrack = -1
            for (i in 0 until extractor.trackCount) {
                // Tracks without a mime are skipped. Only the first video track and the first
                // audio track are used.
                val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
                if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i
                else if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i
            }
            require(videoTrack >= 0) { "没有视频轨" }
            val inFormat = extractor.getTrackFormat(videoTrack)
            val outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            // Flexible YUV lets getInputImage hand out an Image, which scale writes plane by
            // plane.
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                    if (inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else 25)
            // This asks for one key frame each second.
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)

            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The frames are not rotated. Players apply this hint instead.
            if (inFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(inFormat.getInteger(MediaFormat.KEY_ROTATION))
            }
            // Audio must be added before the muxer starts. The start happens in drain once the
            // encoder reports its format.
            val muxerAudioTrack = if (audioTrack >= 0) muxer.addTrack(extractor.getTrackFormat(audioTrack)) else -1
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!)
            decoder.configure(inFormat, null, null, 0)
            decoder.start()
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()

            // Only video is read in the decode loop. Audio is copied in a second pass afterwards.
            extractor.selectTrack(videoTrack)
            val encodeVideo = VideoEncoding(encoder, muxer)
            var inputDone = false
            var decodeDone = false
            val info = MediaCodec.BufferInfo()
            // The loop ends only when the encoder emits end of stream, which follows the decoder's
            // flag passed through queue.
            while (!encodeVideo.done) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        if (size < 0) {
                            // End of input is signalled with an empty buffer carrying the flag.
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                if (!decodeDone) {
                    val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index >= 0) {
                        decodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        // An empty output, such as the last end-of-stream buffer, still goes to
                        // queue with no frame, so the flag reaches the encoder.
                        val frame = if (info.size > 0) decoder.getOutputImage(index) else null
                        encodeVideo.queue(frame, info.presentationTimeUs, decodeDone)
                        // The frame Image belongs to this output buffer, so queue reads it before
                        // the buffer is released.
                        decoder.releaseOutputBuffer(index, false)
                    }
                }
                encodeVideo.drain()
            }

            if (muxerAudioTrack >= 0) {
                extractor.unselectTrack(videoTrack)
                extractor.selectTrack(audioTrack)
                // The video pass consumed the extractor, so audio restarts from the beginning.
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                // Each audio sample must fit in 1,048,576 bytes.
                val buffer = ByteBuffer.allocate(1024 * 1024)
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) break
                    info.offset = 0
                    info.presentationTimeUs = extractor.sampleTime
                    // Only the sync flag is carried over to the muxer.
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(muxerAudioTrack, buffer, info)
                    extractor.advance()
                }
            }
            // stop finalizes the mp4. If an exception comes earlier, compress deletes the
            // unfinished file.
            muxer.stop()
        } finally {
            // Each call is wrapped so one failure does not skip the others. The extractor is
            // released last.
            runCatching { decoder?.stop() }
            runCatching { decoder?.release() }
            runCatching { encoder?.stop() }
            runCatching { encoder?.release() }
            runCatching { muxer?.release() }
            extractor.release()
        }
    }

    /**
     * 编码端：解码出的帧缩放后送入编码器，编码输出写入 muxer；视频轨在编码器给出格式后加入并启动 muxer。
     */
    private class VideoEncoding(val encoder: MediaCodec, val muxer: MediaMuxer) {
        var done = false
        private var track = -1
        private val info = MediaCodec.BufferInfo()

        fun queue(frame: Image?, presentationTimeUs: Long, endOfStream: Boolean) {
            // This waits for a free encoder input, draining output meanwhile so the encoder can
            // make room.
            var index = encoder.dequeueInputBuffer(TIMEOUT_US)
            while (index < 0) {
                drain()
                index = encoder.dequeueInputBuffer(TIMEOUT_US)
            }
            val input = encoder.getInputImage(index)
            var size = 0
            // With no frame or input image, an empty buffer is queued so the timestamp and the
            // end-of-stream flag still arrive.
            if (frame != null && input != null) {
                scale(frame, input)
                // This is the YUV 4:2:0 size, so 720 x 480 gives 518400.
                size = input.width * input.height * 3 / 2
            }
            encoder.queueInputBuffer(index, 0, size, presentationTimeUs,
                    if (endOfStream) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
        }

        fun drain() {
            while (!done) {
                val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // This comes once, before the first output buffer. The muxer can only start after
                // every track is added, so audio was added earlier.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                } else if (index >= 0) {
                    // Config data is not written as a sample. The muxer gets it through the output
                    // format.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                    if (info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, encoder.getOutputBuffer(index)!!, info)
                    }
                    done = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    encoder.releaseOutputBuffer(index, false)
                } else {
                    // When no output is ready within the timeout, control returns so more input
                    // can be fed.
                    return
                }
            }
        }

        /** 最近邻缩放 YUV 三个平面，色度平面为亮度的一半 */
        private fun scale(src: Image, dst: Image) {
            // Reading within the crop rect skips the decoder's padding rows and columns.
            val crop = src.cropRect
            for (p in 0 until 3) {
                // Planes 1 and 2 are chroma, at half the width and height of plane 0.
                val div = if (p == 0) 1 else 2
                val sp = src.planes[p]
                val dp = dst.planes[p]
                val sw = crop.width() / div
                val sh = crop.height() / div
                val dw = dst.width / div
                val dh = dst.height / div
                for (y in 0 until dh) {
                    // This is nearest neighbour sampling: from 1280 wide to 640, destination x 10
                    // reads source column 20.
                    val sy = crop.top / div + y * sh / dh
                    for (x in 0 until dw) {
                        val sx = crop.left / div + x * sw / dw
                        // Absolute get and put go through row and pixel strides, so planar and
                        // interleaved chroma layouts both work.
                        dp.buffer.put(y * dp.rowStride + x * dp.pixelStride, sp.buffer.get(sy * sp.rowStride + sx * sp.pixelStride))
                    }
                }
            }
        }
    }
}
