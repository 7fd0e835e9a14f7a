package cn.com.dranevex.car.ecology.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity;
import cn.brivetec.moon.imagepicker.newchoose.activity.MNPreviewActivity;
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel;
import cn.brivetec.moon.imagepicker.newchoose.fragment.ImageChildListAdapter;
import cn.brivetec.moon.imagepicker.view.photoview.HackyViewPager;
import cn.brivetec.moon.imagepicker.view.photoview.PhotoView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import unnamed.ImagePicker;

/**
 * The grouped material picker as a material list starts it: one slot per group, a picture from the
 * device's grid put into each, and the groups handed back through ImagePicker's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupedPickerTest {

    /** A caller's group of material slots (the list that the material page hands the picker). */
    static class Group implements IGroupModel {
        String name;
        boolean check;
        List<IImageBean> beans = new ArrayList<>();

        Group(String name, String slot) {
            this.name = name;
            ImageBean bean = new ImageBean();
            bean.setType("IMG");
            bean.setImgCount(1);
            bean.setImgName(slot);
            bean.setSampleUrl("");
            beans.add(bean);
        }

        @NotNull public String getName() { return name; }
        public void setName(@NotNull String name) { this.name = name; }
        public boolean isCheck() { return check; }
        public void setCheck(boolean check) { this.check = check; }
        @NotNull public List<IImageBean> getImageBeanList() { return beans; }
        public void setImageBeanList(@NotNull List<? extends IImageBean> list) { beans = new ArrayList<>(list); }
        public int getCount() { return 1; }
        public void setCount(int count) { }
        @NotNull public String getSampleUrl() { return ""; }
        public void setSampleUrl(@NotNull String url) { }
        public String getSampleDescUrl() { return null; }
        public void setSampleDescUrl(String url) { }
        public long getHeaderId() { return 0; }
        public void setHeaderId(long id) { }
        @NotNull public List<IImageBean> getImageList() { return IGroupModel.DefaultImpls.getImageList(this); }
        public int compareTo(@NotNull IGroupModel other) { return name.compareTo(other.getName()); }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Taps the select mark of the grid's picture at index (the camera cell comes first). */
    private static void choose(RecyclerView grid, int index) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ImageChildListAdapter.ImageListHolder cell =
                (ImageChildListAdapter.ImageListHolder) grid.findViewHolderForAdapterPosition(index + 1);
        cell.getIvOperaIcon().performClick();
        settle();
    }

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private File front;
    private File back;
    private final List<List<? extends IGroupModel>> told = new ArrayList<>();

    private MNManyFragmentActivity open() throws Exception {
        return open(true);
    }

    /** Opens the picker as a material list does: two groups of one slot each, the first one current. */
    private MNManyFragmentActivity open(boolean permitted) throws Exception {
        DeviceMedia.install();
        File storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        front = DeviceMedia.putImage(new File(storage, "DCIM/Camera/front.png"), 300);
        back = DeviceMedia.putImage(new File(storage, "DCIM/Camera/back.png"), 200);
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ImagePicker.getInstance().setCameraFile(null);
        ImagePicker.getInstance().getSelectedImages().clear();
        ImagePicker.getInstance().imageNewChangeListener = told::add;

        ArrayList<IGroupModel> groups = new ArrayList<>();
        groups.add(new Group("身份证", "身份证正面"));
        groups.add(new Group("行驶证", "行驶证主页"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNManyFragmentActivity.class)
                .putExtra("modelList", groups)
                .putExtra("checkPosition", 0)
                .putExtra("appCode", "A100")
                .putExtra("step", 2);
        MNManyFragmentActivity picker = Robolectric.buildActivity(MNManyFragmentActivity.class, intent).setup().get();
        settle();
        // the camera cell, then the device's pictures once they are read
        if (permitted) AppTests.await(() -> ((RecyclerView) picker.findViewById(R.id.rvImageList)).getAdapter().getItemCount() == 3);
        return picker;
    }

    @Test
    public void picturesChosenPerGroupComeBackThroughTheListener() throws Exception {
        MNManyFragmentActivity picker = open();
        RecyclerView grid = picker.findViewById(R.id.rvImageList);
        TextView description = picker.findViewById(R.id.checkSimpleDetail);
        assertEquals(2, grid.getAdapter().getItemCount() - 1);
        assertEquals("身份证正面", description.getText().toString());

        choose(grid, 0);
        // The first slot is filled: the picker moves on to the next group and its description.
        assertEquals("行驶证主页", description.getText().toString());
        choose(grid, 1);

        picker.findViewById(R.id.layoutPhotoConfirm).performClick();
        assertTrue(picker.isFinishing());
        List<? extends IGroupModel> result = told.get(0);
        assertEquals(2, result.size());
        assertEquals(front.getPath(), result.get(0).getImageList().get(0).getImgPath());
        assertEquals("身份证正面", result.get(0).getImageList().get(0).getImgName());
        assertEquals(back.getPath(), result.get(1).getImageList().get(0).getImgPath());
        assertEquals(null, ImagePicker.getInstance().imageNewChangeListener);
    }

    @Test
    public void aFirstOpenAsksForThePermissionsAndShowsTheGroupsOnceTheyAreGiven() throws Exception {
        MNManyFragmentActivity picker = open(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        picker.onRequestPermissionsResult(asked.requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rvGroupList)).getAdapter().getItemCount());
        assertEquals("身份证正面", ((TextView) picker.findViewById(R.id.checkSimpleDetail)).getText().toString());
    }

    @Test
    public void givingUpAChangedPickAsksFirstThenHandsBackTheWorkingGroups() throws Exception {
        MNManyFragmentActivity picker = open();
        choose(picker.findViewById(R.id.rvImageList), 0);

        picker.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否放弃本次操作？", ((TextView) ask.findViewById(R.id.id_control_title)).getText().toString());
        ask.findViewById(R.id.id_control_cancel).performClick();
        assertTrue(picker.isFinishing());
        // The picker's own list (one entry per slot) goes back, as it stands.
        assertEquals(2, told.get(0).size());
        assertEquals(front.getPath(), told.get(0).get(0).getImageBeanList().get(0).getImgPath());
    }

    @Test
    public void tappingAPictureOpensItsFullScreenPreview() throws Exception {
        MNManyFragmentActivity picker = open();
        RecyclerView grid = picker.findViewById(R.id.rvImageList);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();

        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        MNPreviewActivity preview = Robolectric.buildActivity(MNPreviewActivity.class, toPreview).setup().get();
        HackyViewPager pager = preview.findViewById(R.id.mnPreviewViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View bar = preview.findViewById(R.id.mnPreviewTitleBar);
        PhotoView photo = (PhotoView) pager.getChildAt(1).findViewById(R.id.shopPhotoView);
        // A tap on the picture hides the title bar, the next one shows it again.
        photo.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        preview.findViewById(R.id.mnPreviewCloseIcon).performClick();
        assertTrue(preview.isFinishing());
    }
}
