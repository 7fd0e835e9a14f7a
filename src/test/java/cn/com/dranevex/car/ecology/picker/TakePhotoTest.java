package cn.com.dranevex.car.ecology.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import cn.brivetec.moon.imagepicker.ui.MLTakePhotoActivity;
import cn.brivetec.moon.imagepicker.ui.MNTakePhotoAgencyActivity;
import cn.com.dranevex.car.ecology.testing.AppTests;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import unnamed.ImagePicker;

/** The camera pages: the permission, the device camera's picture, the crop, the path handed back. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void forgetFileProviderRoots() throws Exception {
        AppTests.forgetFileProviderRoots();
    }

    /** The camera app: writes a width x height picture where the capture intent asked, and answers OK. */
    private static File shoot(Activity page, Intent capture, int width, int height) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File file = ImagePicker.getInstance().getCameraFile();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        return file;
    }

    @Test
    public void agencyAsksForTheCameraThenHandsBackThePhotoPath() throws Exception {
        MNTakePhotoAgencyActivity page = Robolectric.buildActivity(MNTakePhotoAgencyActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        // The system's permission dialog, and no camera yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        page.onRequestPermissionsResult(1000, CAMERA_AND_STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        List<File> told = new ArrayList<>();
        ImagePicker.getInstance().takePhotoListener = told::add;
        File photo = shoot(page, shadowOf(page).getNextStartedActivityForResult().intent, 64, 48);

        assertEquals(photo.getAbsolutePath(), shadowOf(page).getResultIntent().getStringExtra("path"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(photo, told.get(0));
        assertEquals(null, ImagePicker.getInstance().takePhotoListener);
        assertTrue(page.isFinishing());
    }

    @Test
    public void agencyRefusedTheCameraClosesWithoutAPhoto() {
        MNTakePhotoAgencyActivity page = Robolectric.buildActivity(MNTakePhotoAgencyActivity.class).setup().get();
        page.onRequestPermissionsResult(1000, CAMERA_AND_STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void agencyWhosePermissionRequestIsInterruptedClosesWithoutAPhoto() {
        MNTakePhotoAgencyActivity page = Robolectric.buildActivity(MNTakePhotoAgencyActivity.class).setup().get();
        page.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cropPageSavesTheFramedPartOfTheTakenPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        MLTakePhotoActivity page = Robolectric.buildActivity(MLTakePhotoActivity.class).setup().get();
        shoot(page, shadowOf(page).getNextStartedActivityForResult().intent, 600, 400);
        assertTrue(page.photoTaken);
        assertNotNull(page.cropView.getDrawable());

        List<File> told = new ArrayList<>();
        ImagePicker.getInstance().imageCropListener = told::add;
        page.confirmText.performClick();
        AppTests.await(page::isFinishing);

        String path = shadowOf(page).getResultIntent().getStringExtra("location_deal_url");
        assertEquals(new File(path), told.get(0));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The default crop config: a square frame saved at 800 x 800.
        assertEquals(800, size.outWidth);
        assertEquals(800, size.outHeight);
    }
}
