package cn.com.dranevex.car.ecology.imginput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.imginput.imageframe.VideoUtils;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import android.media.MediaMetadataRetriever;

/** Page "mlplay/video" plays a recorded file; VideoUtils hands small videos on as they are and compresses larger ones. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    private File recorded;

    @Before
    public void recording() throws Exception {
        AppTests.resetPages();
        File dir = new File(Environment.getExternalStorageDirectory(), "RecordVideo");
        dir.mkdirs();
        recorded = new File(dir, "Video_20261214_150000.mp4");
        try (RandomAccessFile f = new RandomAccessFile(recorded, "rw")) {
            f.setLength(1024);
        }
    }

    @Test
    public void recordedFilePlays() {
        VideoUtils.INSTANCE.previewVideo(recorded.getAbsolutePath(), false);
        PageContainerActivity container = AppTests.followToContainer();
        MLPlayVideoFragment page = (MLPlayVideoFragment) Sdk.page().getTopPage();
        assertEquals("视频资料", page.getTitle().toString());

        VideoView video = container.findViewById(R.id.mVideoView);
        ShadowVideoView player = shadowOf(video);
        assertEquals(recorded.getAbsolutePath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void videoThatCannotBePlayedClosesTheLoadingDialog() {
        VideoUtils.INSTANCE.previewVideo(recorded.getAbsolutePath(), false);
        PageContainerActivity container = AppTests.followToContainer();
        ShadowVideoView player = shadowOf((VideoView) container.findViewById(R.id.mVideoView));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        player.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void videoOfTwentyMegabytesIsHandedOnAsItIs() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(recorded, "rw")) {
            f.setLength(20L * 1024 * 1024 + 1000);
        }
        AtomicReference<String> result = new AtomicReference<>();
        VideoUtils.INSTANCE.videoReduce(openAnyPage(), recorded.getAbsolutePath(), callback(result));
        assertEquals(recorded.getAbsolutePath(), result.get());
    }

    @Test
    public void largerVideoGoesToTheCompressorAndItsFailureIsReported() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(recorded, "rw")) {
            f.setLength(21L * 1024 * 1024);
        }
        String path = recorded.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        AtomicReference<String> result = new AtomicReference<>();
        VideoUtils.INSTANCE.videoReduce(openAnyPage(), path, callback(result));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppTests.await(() -> result.get() != null);
        assertEquals("failed", result.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File[] out = new File(VideoUtils.Config.INSTANCE.getVIDEO_STORAGE_DIR()).listFiles();
        assertEquals(0, out == null ? 0 : out.length);
    }

    @Test
    public void largerVideoWithoutItsSizeIsReportedAsFailed() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(recorded, "rw")) {
            f.setLength(21L * 1024 * 1024);
        }
        AtomicReference<String> result = new AtomicReference<>();
        VideoUtils.INSTANCE.videoReduce(openAnyPage(), recorded.getAbsolutePath(), callback(result));

        AppTests.await(() -> result.get() != null);
        assertEquals("failed", result.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static PageContainerActivity openAnyPage() {
        Sdk.page().gotoPage(new yx.sdk.page.PageIntent("common/web"), false);
        return AppTests.followToContainer();
    }

    private static VideoUtils.VideoReduceCallBack callback(AtomicReference<String> result) {
        return new VideoUtils.VideoReduceCallBack() {
            @Override
            public void onSuccess(String filepath) {
                result.set(filepath);
            }

            @Override
            public void onCanceled() {
                result.set("canceled");
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        };
    }
}
