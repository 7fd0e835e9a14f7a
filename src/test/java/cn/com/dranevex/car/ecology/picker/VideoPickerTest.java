package cn.com.dranevex.car.ecology.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean;
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.third.uploadvideo.UtilsKtKt;
import com.brivetec.component.videopicker.ui.MNVideoPickerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The video shortcut opens the picker on the videos a run put on the device; the chosen one comes back to its tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerTest {

    private static final String SHORT = "/sdcard/Movies/drive.mp4";
    private static final String LONG = "/sdcard/DCIM/trip.mp4";

    private final List<List<? extends IImageTitleBean>> answers = new ArrayList<>();
    private Intent started;

    @Before
    public void putVideos() {
        DeviceMedia.install();
        DeviceMedia.putVideo(SHORT, 200, 60_000, 5_000_000, 1);
        DeviceMedia.putVideo(LONG, 100, 240_000, 5_000_000, 2);
        ShadowMediaMetadataRetriever.addMetadata(SHORT, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(LONG, MediaMetadataRetriever.METADATA_KEY_DURATION, "240000");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickerTitleBean front = new PickerTitleBean();
        front.setTitle("车辆视频");
        UtilsKtKt.videoPickForSingleMain(host, 0, Arrays.asList(front), list -> {
            answers.add(list);
            return kotlin.Unit.INSTANCE;
        });
        started = shadowOf(host).getNextStartedActivity();
    }

    private static MNPickerView cell(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (MNPickerView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mnItemPickerList);
    }

    @Test
    public void listsTheDeviceVideosAndRefusesOneTooLong() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MNVideoPickerActivity picker = Robolectric.buildActivity(MNVideoPickerActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.mnVideoPickerList);
        AppTests.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("视频选择", picker.toolbarCenterTitle.getText().toString());

        cell(list, 1).getChildAt(2).performClick();
        assertEquals("请选择200M或3分钟以内的视频文件", ShadowToast.getTextOfLatestToast());
        cell(list, 0).getChildAt(2).performClick();
        picker.toolbarRightTitle.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(1, answers.size());
        IImageTitleBean tab = answers.get(0).get(0);
        assertEquals("车辆视频", tab.getTitle());
        assertEquals(SHORT, tab.getImgPath());
        assertEquals(60_000, tab.getImgSize());
    }

    @Test
    public void aLongVideoWhoseFileCannotBeReadIsStillRefused() throws Exception {
        DeviceMedia.putVideo("/sdcard/DCIM/copy.mp4", 50, 240_000, 5_000_000, 3);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MNVideoPickerActivity picker = Robolectric.buildActivity(MNVideoPickerActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.mnVideoPickerList);
        AppTests.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        cell(list, 2).getChildAt(2).performClick();
        assertEquals("请选择200M或3分钟以内的视频文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedStoragePermissionClosesThePicker() {
        MNVideoPickerActivity picker = Robolectric.buildActivity(MNVideoPickerActivity.class, started).setup().get();
        picker.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[] {-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
