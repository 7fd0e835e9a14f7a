/*
 * Stand-in for the zlw recorder library (not served): the recorder. It records from the device's microphone
 * through AudioRecord (under Robolectric, its shadow's source) on its own thread into the format of the current
 * RecordConfig: PCM as read, WAV as that PCM behind a RIFF header, MP3 through the LAME encoder of the served
 * jump3r package. State changes and the finished file are reported on the main thread.
 */
package com.zlw.main.recorderlib.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.utils.Logger;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.FileResultCallback;
import unnamed.RecordStateListener;
import unnamed.RecordStateListener.RecordState;

public class RecordService {
    private static final String TAG = "RecordService";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static RecordConfig config = new RecordConfig();
    private static String nextFilePath;
    private static RecordStateListener stateListener;
    private static FileResultCallback resultListener;
    private static Recording recording;

    private RecordService() {
    }

    /** Binds the service: the recorder runs in this process, so there is nothing to bind. */
    public static void a(Context context) {
    }

    /** Unbinds the service: a recording in progress is stopped and finished. */
    public static void b(Context context) {
        d(context);
    }

    /** Starts recording into a new file; ignored while a recording is under way. */
    public static synchronized void c(Context context) {
        if (recording != null) {
            Logger.b(TAG, "already recording");
            return;
        }
        File file = nextFile(context);
        nextFilePath = null;
        recording = new Recording(config, file);
        recording.start();
    }

    /** Stops recording; the file is finished and handed to the result listener. */
    public static synchronized void d(Context context) {
        if (recording != null) recording.finish();
    }

    public static synchronized void pause() {
        if (recording != null) recording.pause(true);
    }

    public static synchronized void resume() {
        if (recording != null) recording.pause(false);
    }

    public static void a(RecordStateListener listener) {
        stateListener = listener;
    }

    public static void a(FileResultCallback listener) {
        resultListener = listener;
    }

    /** Each format is written here: PCM and WAV directly, MP3 through the LAME encoder. */
    public static boolean a(RecordConfig.RecordFormat format) {
        return format != null;
    }

    /** Takes [recordConfig] for the next recordings; true when the device can record with it. */
    public static boolean a(RecordConfig recordConfig) {
        config = recordConfig;
        return AudioRecord.getMinBufferSize(recordConfig.getSampleRate(), recordConfig.getChannelConfig(),
                recordConfig.getEncodingConfig()) > 0;
    }

    public static RecordConfig f() {
        return config;
    }

    /** The file that the next recording is written to, in place of a new name in the record directory. */
    public static void b(String filePath) {
        nextFilePath = filePath;
    }

    private static File nextFile(Context context) {
        if (nextFilePath != null) return new File(nextFilePath);
        File dir = config.getRecordDir() != null ? new File(config.getRecordDir()) : new File(context.getCacheDir(), "record");
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, name + config.getFormat().getExtension());
    }

    private static void post(RecordState state) {
        MAIN.post(() -> {
            if (stateListener != null) stateListener.onStateChange(state);
        });
    }

    private static synchronized void done(Recording finished, File file, String error) {
        if (recording == finished) recording = null;
        MAIN.post(() -> {
            if (error != null) {
                Logger.b(TAG, error);
                if (stateListener != null) stateListener.onError(error);
            } else {
                if (stateListener != null) stateListener.onStateChange(RecordState.FINISH);
                if (resultListener != null) resultListener.onResult(file);
            }
            if (stateListener != null) stateListener.onStateChange(RecordState.IDLE);
        });
    }

    /** One recording: a thread that reads the microphone until [finish]. */
    private static final class Recording extends Thread {
        private final RecordConfig config;
        private final File file;
        private volatile boolean paused;
        private volatile boolean finishing;

        Recording(RecordConfig config, File file) {
            super("record");
            this.config = config;
            this.file = file;
        }

        void pause(boolean pause) {
            if (paused == pause || finishing) return;
            paused = pause;
            post(pause ? RecordState.PAUSE : RecordState.RECORDING);
        }

        void finish() {
            if (finishing) return;
            finishing = true;
            post(RecordState.STOP);
        }

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
            AudioRecord audioRecord = bufferSize > 0 ? new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                    config.getChannelConfig(), config.getEncodingConfig(), bufferSize) : null;
            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                if (audioRecord != null) audioRecord.release();
                done(this, null, "AudioRecord could not be initialised");
                return;
            }
            String error = null;
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                Encoder encoder = new Encoder(config, out);
                byte[] buffer = new byte[bufferSize];
                audioRecord.startRecording();
                post(RecordState.RECORDING);
                boolean reading = true;
                while (!finishing) {
                    if (paused) {
                        if (reading) audioRecord.stop();
                        reading = false;
                        Thread.sleep(10);
                        continue;
                    }
                    if (!reading) audioRecord.startRecording();
                    reading = true;
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) encoder.write(buffer, read);
                    else if (read < 0) throw new IOException("AudioRecord read " + read);
                }
                encoder.finish();
            } catch (Exception e) {
                error = "recording failed: " + e;
            } finally {
                audioRecord.stop();
                audioRecord.release();
            }
            if (error != null) file.delete();
            done(this, file, error);
        }
    }

    /** Writes PCM as read, or as WAV or MP3. */
    private static final class Encoder {
        private final RecordConfig config;
        private final RandomAccessFile out;
        private final LameEncoder lame;
        private final byte[] mp3;
        private long dataLength;

        Encoder(RecordConfig config, RandomAccessFile out) throws IOException {
            this.config = config;
            this.out = out;
            if (config.getFormat() == RecordConfig.RecordFormat.MP3) {
                lame = new LameEncoder(new javax.sound.sampled.AudioFormat(config.getSampleRate(), 16, 1, true, false),
                        LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
                mp3 = new byte[lame.getMP3BufferSize()];
            } else {
                lame = null;
                mp3 = null;
                if (config.getFormat() == RecordConfig.RecordFormat.WAV) out.write(new byte[44]);
            }
        }

        void write(byte[] pcm, int length) throws IOException {
            if (lame == null) {
                out.write(pcm, 0, length);
                dataLength += length;
                return;
            }
            // the encoder takes 16-bit samples: 8-bit PCM (unsigned) is widened first
            byte[] samples = pcm;
            if (config.getBitsPerSample() == 8) {
                samples = new byte[length * 2];
                for (int i = 0; i < length; i++) samples[2 * i + 1] = (byte) ((pcm[i] & 0xff) - 128);
                length *= 2;
            }
            for (int offset = 0; offset < length; ) {
                int chunk = Math.min(lame.getPCMBufferSize(), length - offset);
                out.write(mp3, 0, lame.encodeBuffer(samples, offset, chunk, mp3));
                offset += chunk;
            }
        }

        void finish() throws IOException {
            if (lame != null) {
                out.write(mp3, 0, lame.encodeFinish(mp3));
                lame.close();
            } else if (config.getFormat() == RecordConfig.RecordFormat.WAV) {
                out.seek(0);
                out.write(wavHeader());
            }
        }

        private byte[] wavHeader() {
            int channels = config.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            int bits = config.getBitsPerSample();
            int blockAlign = channels * bits / 8;
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(config.getSampleRate()).putInt(config.getSampleRate() * blockAlign)
                    .putShort((short) blockAlign).putShort((short) bits);
            header.put("data".getBytes()).putInt((int) dataLength);
            return header.array();
        }
    }
}
