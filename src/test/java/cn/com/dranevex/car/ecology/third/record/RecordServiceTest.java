package cn.com.dranevex.car.ecology.third.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.dranevex.car.ecology.common.DranevexApplication;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import unnamed.RecordManager;
import unnamed.RecordStateListener;

/** Recording through RecordService: the microphone (AudioRecord's shadow) gives one second of sound. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds RecordState values and error strings in arrival order; the WAV test compares the whole
     * list.
     */
    private final List<Object> states = new ArrayList<>();
    private final List<File> results = new ArrayList<>();
    private ByteBuffer microphone;

    @Before
    public void setUp() {
        // init comes first because it sets the config that the next line overrides.
        RecordService.Companion.init((DranevexApplication) RuntimeEnvironment.getApplication());
        // this device (AudioRecord's shadow) records 16-bit PCM only, not the 8-bit that init asks for
        RecordManager.getInstance().changeRecordConfig(
                RecordManager.getInstance().getRecordConfig().setEncodingConfig(android.media.AudioFormat.ENCODING_PCM_16BIT));
        // Output goes to the temporary folder, which the rule deletes after each test.
        RecordService.Companion.changePath(folder.getRoot().getPath());
        RecordService.Companion.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordState state) {
                states.add(state);
            }

            @Override
            public void onError(String error) {
                states.add(error);
            }
        });
        // The listener is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        RecordService.Companion.setResultListener(file -> {
            results.add(file);
            return kotlin.Unit.INSTANCE;
        });
        // one second of a 440 Hz tone as 16-bit PCM at 16000 Hz (the rate that init sets), then nothing
        microphone = ByteBuffer.allocate(32000).order(ByteOrder.LITTLE_ENDIAN);
        // Amplitude 8000 stays well inside the 16-bit range. i / 16000 is the time in seconds, so
        // the 16000 samples make exactly one second.
        for (int i = 0; i < 16000; i++) microphone.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        // flip sets the limit to the 32000 bytes written and rewinds to 0; without it the source
        // would read nothing.
        microphone.flip();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The recorder reads on its own thread, so get and remaining are taken together
                // under one lock.
                synchronized (microphone) {
                    // Once the second is used up this returns 0, so nothing past it reaches the
                    // file.
                    int n = Math.min(size, microphone.remaining());
                    microphone.get(data, offset, n);
                    return n;
                }
            }
        });
    }

    @After
    public void tearDown() {
        // The source is static, so it is cleared to keep it out of other tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingWritesAPlayableWavOfTheLengthRecorded() throws Exception {
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
        File file = record();

        assertTrue(file.getName().endsWith(".wav"));
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(file)) {
            AudioFormat format = wav.getFormat();
            assertEquals(16000f, format.getSampleRate(), 0f);
            assertEquals(16, format.getSampleSizeInBits());
            assertEquals(1, format.getChannels());
            // 16000 frames of 16-bit mono at 16000 Hz is the one second that was fed in.
            assertEquals(16000, wav.getFrameLength());
        }
        assertEquals(List.of(RecordStateListener.RecordState.RECORDING, RecordStateListener.RecordState.STOP,
                RecordStateListener.RecordState.FINISH, RecordStateListener.RecordState.IDLE), states);
    }

    @Test
    public void theAppsMp3SettingRecordsMp3() throws Exception {
        // No format change here, so this records in whatever format init sets.
        File file = record();

        assertTrue(file.getName().endsWith(".mp3"));
        // One frame is 576 / 16000 = 36 ms, so 0.1 s allows about two extra frames.
        assertEquals(1.0, mp3Seconds(Files.readAllBytes(file.toPath())), 0.1);
    }

    /** Walks the MPEG-2 layer III frames at 16000 Hz (576 samples each) from the first to the end of the file. */
    private static double mp3Seconds(byte[] mp3) {
        // Bitrates in kbps for MPEG-2 layer III, indexed by the 4-bit bitrate field. Index 15 is
        // not listed and would throw.
        int[] kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int frames = 0;
        int at = 0;
        while (at + 4 <= mp3.length) {
            // 0xFFF2 is the sync bits, MPEG-2 and layer III, with the protection bit masked off. A
            // file starting with a tag rather than a frame fails here.
            assertEquals(0xFFF2, ((mp3[at] & 0xFF) << 8 | mp3[at + 1] & 0xFE) & 0xFFFE);
            // Sample-rate index 2 means 16000 Hz in MPEG-2.
            assertEquals(2, (mp3[at + 2] >> 2) & 3);
            // Frame bytes are 72000 * kbps / 16000 plus the padding bit; at 64 kbps that is 288 or
            // 289.
            at += 72000 * kbps[(mp3[at + 2] >> 4) & 0xF] / 16000 + ((mp3[at + 2] >> 1) & 1);
            frames++;
        }
        // The last frame must end exactly at the end of the file, with no partial frame or
        // trailing data.
        assertEquals(mp3.length, at);
        return frames * 576 / 16000.0;
    }

    /**
     * Waits up to 2 s for the buffer to drain, then 50 ms more so the last read is written, then
     * up to 2 s more for a result or IDLE.
     */
    private File record() throws InterruptedException {
        RecordService.Companion.start(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && microphone.hasRemaining(); i++) Thread.sleep(20);
        Thread.sleep(50);
        RecordService.Companion.stop(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && results.isEmpty() && !states.contains(RecordStateListener.RecordState.IDLE); i++) {
            Thread.sleep(20);
            // Runs the work queued on the main looper, which otherwise stays queued under
            // Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message shows the states, including any error text.
        assertEquals(states.toString(), 1, results.size());
        return results.get(0);
    }
}
