package cn.com.dranevex.car.ecology.bridge;

import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.imginput.imageframe.VideoUtils;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.base.Sdk;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/**
 * Page "common/recordVideo": the web page's file chooser records a video with the front camera (Robolectric's camera
 * and recorder) and gets it back as a media-store uri; a press shorter than the minimum only asks for a longer one.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    /** The device's media store: it lists each file that the media scanner was asked to scan. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            int id = 0;
            // Lists every broadcast sent so far, not only scan requests.
            for (Intent scan : shadowOf((Application) getContext().getApplicationContext()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())) {
                    cursor.addRow(new Object[]{++id, scan.getData().getPath()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * One entry per callback; a null entry means the chooser answered with nothing.
     */
    private final List<Uri[]> chosen = new ArrayList<>();

    @Before
    public void device() {
        Application app = AppTests.resetPages();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Without mounted external storage there is no directory to record into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTests.backAndFrontCameras();
        // Camera 0 at 720p: 30 s, MPEG-4/H.264 at 12 Mbit/s, 30 fps, 1280x720, AAC at 96 kbit/s,
        // 44.1 kHz, one channel.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                12000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Opens a web page whose video input asks for a file; returns the recording page that opens. */
    private RecordVideoFragment chooseVideoInWebPage() {
        PageIntent intent = new PageIntent("common/web");
        intent.putExtra("url", "http://127.0.0.1/h5/claim");
        Sdk.page().gotoPage(intent, false);
        WebView web = AppTests.followToContainer().findViewById(R.id.mWebView);
        ValueCallback<Uri[]> callback = chosen::add;
        // A video accept type with capture enabled makes the chooser open the recording page.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"video/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return true;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return showPreview();
    }

    /** The recording page on top, once the display has made its preview surface. */
    private static RecordVideoFragment showPreview() {
        RecordVideoFragment page = (RecordVideoFragment) Sdk.page().getTopPage();
        SurfaceView surface = page.requireView().findViewById(R.id.record_surfaceView);
        // Robolectric's fake holder does not report the surface itself, so its callbacks get
        // surfaceCreated by hand to start the preview.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        return page;
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (0, 0) with no meta state, timed now.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private static void hold(View button, long seconds) {
        touch(button, MotionEvent.ACTION_DOWN);
        // idleFor moves the looper clock, so timed recording steps run while the button is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(button, MotionEvent.ACTION_UP);
    }

    @Test
    public void fileChooserRecordsAVideoAndGetsItBack() {
        RecordVideoFragment page = chooseVideoInWebPage();
        View control = page.requireView().findViewById(R.id.record_control);
        View record = findText(control, "按住录制");

        // Two seconds is too short: the recording is rejected with a toast and confirm stays
        // hidden.
        hold(record, 2);
        assertEquals("请长按录制按钮", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, findText(control, "确定").getVisibility());

        hold(record, 6);
        // Still only the first toast: six seconds was accepted.
        assertEquals(1, ShadowToast.shownToastCount());
        findText(control, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof H5Fragment);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        String path = scan.getData().getPath();
        // The file name carries an eight-digit date and a six-digit time.
        assertTrue(path, path.matches(".*/RecordVideo/Video_\\d{8}_\\d{6}\\.mp4"));

        // The uri reaches the web page's callback only after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, chosen.size());
        assertEquals("content://media/external/video/media/1", chosen.get(0)[0].toString());
    }

    @Test
    public void closingTheRecorderHandsBackNothing() {
        RecordVideoFragment page = chooseVideoInWebPage();
        findText(page.requireView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Sdk.page().getTopPage() instanceof H5Fragment);
        assertEquals(1, chosen.size());
        // Closing answers the callback once, with null.
        assertNull(chosen.get(0));
    }

    @Test
    public void recordingStopsAtItsMaximumTime() {
        // With 6 as the first argument, a press held for 7 s without release must end the
        // recording by itself.
        VideoUtils.INSTANCE.recordVideo(6, "请朗读：本人自愿办理", 5);
        AppTests.followToContainer();
        RecordVideoFragment page = showPreview();
        assertNotNull(findText(page.requireView(), "请朗读：本人自愿办理"));
        View control = page.requireView().findViewById(R.id.record_control);

        touch(findText(control, "按住录制"), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, findText(control, "确定").getVisibility());
        assertEquals(View.GONE, findText(control, "按住录制").getVisibility());
    }
}
