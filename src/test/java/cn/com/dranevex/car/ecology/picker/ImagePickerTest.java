package cn.com.dranevex.car.ecology.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.ui.MNImageChooseActivity;
import cn.brivetec.moon.imagepicker.ui.MNImageGridActivity;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.ImagePicker;
import yx.sdk.page.PageIntent;

/**
 * The web page's UploadDealePhoto opens the picker through ImagePicker: the chosen list, then the device's
 * folders; the pictures chosen there come back to the page as base64.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private File car;
    private File shot;

    @Before
    public void putPictures() throws Exception {
        DeviceMedia.install();
        File storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        car = DeviceMedia.putImage(new File(storage, "DCIM/Camera/car.png"), 200);
        DeviceMedia.putImage(new File(storage, "DCIM/Camera/plate.png"), 150);
        shot = DeviceMedia.putImage(new File(storage, "Pictures/Screenshots/shot.png"), 100);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MNPickerView cell(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return (MNPickerView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on the cell's corner badge, where MNPickerView takes the select and remove taps. */
    private static void tapBadge(MNPickerView picker) {
        picker.getChildAt(2).performClick();
        idle();
    }

    @Test
    public void pageGetsThePicturesChosenFromTheDeviceFolders() throws Exception {
        PageIntent page = new PageIntent("common/web");
        page.putExtra("url", "http://127.0.0.1/h5/deal");
        Sdk.page().gotoPage(page, false);
        PageContainerActivity container = AppTests.followToContainer();
        WebView web = container.findViewById(R.id.mWebView);
        Object bridge = shadowOf(web).getJavascriptInterface("MNBridgeNative");
        Method callNative = bridge.getClass().getMethod("callNative", String.class, String.class, String.class);
        callNative.setAccessible(true);
        callNative.invoke(bridge, "UploadDealePhoto", "1", "js_1");
        idle();

        Intent toChoose = shadowOf(container).getNextStartedActivityForResult().intent;
        MNImageChooseActivity choose = Robolectric.buildActivity(MNImageChooseActivity.class, toChoose).setup().get();
        Intent toGrid = shadowOf(choose).getNextStartedActivityForResult().intent;
        MNImageGridActivity grid = Robolectric.buildActivity(MNImageGridActivity.class, toGrid).setup().get();

        // the device's pictures are read off the main thread
        AppTests.await(() -> grid.folders.size() == 2);
        assertNotSame(Looper.getMainLooper().getThread(), DeviceMedia.queriedOn);
        assertEquals("Camera", grid.folders.get(0).getFolderName());
        assertEquals(car.getPath(), grid.shown.get(0).getImgPath());
        tapBadge(cell(grid.grid, 0));
        // The page allows one picture: a second is refused while the first is chosen.
        tapBadge(cell(grid.grid, 1));
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        grid.showFolder(1);
        assertEquals(shot.getPath(), grid.shown.get(0).getImgPath());
        tapBadge(cell(grid.grid, 0));
        assertEquals(1, grid.selected.size());
        assertEquals(car.getPath(), grid.selected.get(0).getImgPath());
        assertEquals("1/1", grid.titleView.getText().toString());

        AppTests.findText(grid.getWindow().getDecorView(), "完成").performClick();
        shadowOf(choose).receiveResult(toGrid, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        idle();
        assertTrue(choose.titleCountView.getText().toString().endsWith(" 1/1"));
        assertEquals(1, choose.recyclerView.getAdapter().getItemCount());

        choose.onBackPressed();
        Intent chosen = shadowOf(choose).getResultIntent();
        ArrayList<ImageBean> list = chosen.getParcelableArrayListExtra("result_img_list");
        assertEquals(car.getPath(), list.get(0).getImgPath());
        shadowOf(container).receiveResult(toChoose, Activity.RESULT_OK, chosen);
        String base64 = Base64.encodeToString(Files.readAllBytes(car.toPath()), Base64.NO_WRAP);
        AppTests.await(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("setUploadCarPhtotoBase64") && js.contains(base64.substring(0, 40));
        });
    }

    @Test
    public void removingAChosenPictureCountsItOff() throws Exception {
        ImagePicker.getInstance().setConfig(null);
        ArrayList<ImageBean> given = new ArrayList<>();
        for (File f : new File[] {car, shot}) {
            ImageBean bean = new ImageBean();
            bean.setImgPath(f.getPath());
            given.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNImageChooseActivity.class)
                .putParcelableArrayListExtra("imageBeanList", given)
                .putExtra("title", "车辆照片");
        MNImageChooseActivity choose = Robolectric.buildActivity(MNImageChooseActivity.class, intent).setup().get();
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
        tapBadge(cell(choose.recyclerView, 0));
        assertEquals("车辆照片 1/9", choose.titleCountView.getText().toString());
        choose.onBackPressed();
        ArrayList<ImageBean> list = shadowOf(choose).getResultIntent().getParcelableArrayListExtra("result_img_list");
        assertEquals(1, list.size());
        assertEquals(shot.getPath(), list.get(0).getImgPath());
    }
}
