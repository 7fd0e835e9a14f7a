package cn.com.dranevex.car.ecology.imginput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import cn.brivetec.moon.imagepicker.ui.MNImageGridActivity;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.imginput.model.ImageChooseTag;
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel;
import cn.com.dranevex.car.ecology.picker.DeviceMedia;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSONArray;
import java.io.File;
import java.io.Serializable;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import unnamed.ImagePickerAdapter;

/** One upload slot's page: a picture picked on the device is uploaded and saved, shown on the next visit, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooseTest {

    private static final String APP_CODE = "TA1001";

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private String token;
    private File front;

    /** A logged-in user whose device holds one picture, front.png. */
    @Before
    public void loggedInWithAPicture() throws Exception {
        token = AppTests.login(stand.server(), "13800138000").getString("token");
        DeviceMedia.install();
        front = DeviceMedia.putImage(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/front.png"), 100);
    }

    private static ImgChildItemModel slot() {
        ImgChildItemModel slot = new ImgChildItemModel(101, "101");
        slot.setName("身份证人像面");
        return slot;
    }

    /** Opens the page as its caller would, for slot 101 of the draft order. */
    private static ImageChooseActivity open(ImgChildItemModel slot) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class)
                .putExtra("imgChildItemModel", (Serializable) slot)
                .putExtra("applyCode", APP_CODE)
                .putExtra("childPosition", 0);
        return Robolectric.buildActivity(ImageChooseActivity.class, intent).setup().get();
    }

    /** The grid's cell at position, once the grid is laid out. */
    private static RecyclerView.ViewHolder cell(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * Opens [slot]'s page and picks front.png there: the add tile (the grid's first cell) opens the device's
     * pictures, and the picked one starts uploading.
     */
    private static ImageChooseActivity openAndPick(ImgChildItemModel slot) throws Exception {
        ImageChooseActivity page = open(slot);
        // the pick follows the page's own list (none yet)
        AppTests.await(() -> !ShadowLog.getLogsForTag("imgChoose").isEmpty());
        cell(page.findViewById(R.id.imagePickerGridview), 0).itemView.performClick();
        Intent toGrid = shadowOf(page).getNextStartedActivityForResult().intent;
        MNImageGridActivity grid = Robolectric.buildActivity(MNImageGridActivity.class, toGrid).setup().get();
        AppTests.await(() -> grid.shown.size() == 1);
        ((MNPickerView) cell(grid.grid, 0).itemView).getChildAt(2).performClick();
        AppTests.findText(grid.getWindow().getDecorView(), "完成").performClick();
        shadowOf(page).receiveResult(toGrid, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        return page;
    }

    private JSONArray saved() throws Exception {
        return AppTests.call(stand.server(), "GET", "/app/img/getImgListByImgId/" + APP_CODE + "/101", token, null)
                .getJSONArray("data");
    }

    @Test
    public void aPickedPictureIsUploadedAndSavedShownOnTheNextVisitAndDeleted() throws Exception {
        ImgChildItemModel slot = slot();
        ImageChooseActivity page = openAndPick(slot);
        AppTests.await(() -> page.resultImages.size() == 1);
        assertEquals(front.getPath(), page.resultImages.get(0).getImgPath());
        assertEquals(1, saved().size());
        ImageChooseTag tag = (ImageChooseTag) page.imageList.get(0).getTag();
        assertEquals(saved().getJSONObject(0).getString("imgKey"), tag.getImgKey());
        assertEquals(100, tag.getProgress());

        // the next visit shows the slot's saved picture; its delete badge removes it
        slot.setUrl(saved().getJSONObject(0).getString("url"));
        ImageChooseActivity again = open(slot);
        AppTests.await(() -> again.imageList.size() == 1);
        ((ImagePickerAdapter.ImageViewHolder) cell(again.findViewById(R.id.imagePickerGridview), 1)).picker.getChildAt(2).performClick();
        AppTests.await(() -> again.imageList.isEmpty());
        assertEquals(0, saved().size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReloadWhileAPictureUploadsKeepsIt() throws Exception {
        ImageChooseActivity page = openAndPick(slot());

        // the list comes again (as after a delete) while the picture uploads; its answer is in before the save is sent
        page.fetchImageList();
        Thread.sleep(500);
        AppTests.await(() -> page.resultImages.size() == 1);
        assertEquals(1, page.imageList.size());
        assertEquals(front.getPath(), page.imageList.get(0).getImgPath());
        assertEquals(100, ((ImageChooseTag) page.imageList.get(0).getTag()).getProgress());
        assertEquals(1, saved().size());
    }
}
