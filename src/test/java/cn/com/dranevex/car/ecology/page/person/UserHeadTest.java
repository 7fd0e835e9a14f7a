package cn.com.dranevex.car.ecology.page.person;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import yx.sdk.page.PageIntent;

/**
 * Changing the avatar from the mine tab: a picture picked in the gallery is cropped, uploaded, set as the user's head,
 * and the mine tab loads the new picture. Gallery and crop app are the device's: the test answers their intents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserHeadTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /** The next activity that [from] started for a result with this action or class, passing over the others (the app's permission requests, pages). */
    private static ShadowActivity.IntentForResult started(Activity from, String actionOrClass) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        while (!actionOrClass.equals(next.intent.getAction())
                && (next.intent.getComponent() == null || !actionOrClass.equals(next.intent.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivityForResult();
        }
        return next;
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        String token = AppTests.login(stand.server(), "13900002222").getString("token");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView mineHead = container.findViewById(R.id.mineUserImg);
        await(() -> Sdk.page().getTopPage() == main && "用户2222".contentEquals(
                ((TextView) container.findViewById(R.id.mineUserName)).getText()));

        // mine tab -> personal info -> avatar page -> "from the album"
        mineHead.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PageFragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof UserHeadFragment);
        ((PageFragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.swichHead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessToPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult selector = started(container, PhotoSelectorActivity.class.getName());
        assertEquals(10001, selector.requestCode);
        Activity photo = Robolectric.buildActivity(PhotoSelectorActivity.class, selector.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the gallery answers with the picked picture
        ShadowActivity.IntentForResult pick = started(photo, Intent.ACTION_PICK);
        File picture = new File(app.getExternalFilesDir(null), "picked.png");
        BufferedImage image = new BufferedImage(600, 500, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        // the crop app is asked for a 400 x 400 square of it and writes the cut into the MediaStore file of its output
        ShadowActivity.IntentForResult crop = started(photo, "com.android.camera.action.CROP");
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        assertEquals(400, crop.intent.getIntExtra("outputX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage square = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) square.setRGB(x, y, 0xFF0000);
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        ImageIO.write(square, "png", cut);
        try (Cursor file = app.getContentResolver().query(output, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(file.moveToFirst());
            File written = new File(file.getString(0));
            written.getParentFile().mkdirs();
            Files.write(written.toPath(), cut.toByteArray());
        }
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // the selector hands the cut picture back to the avatar page, which uploads it and saves it as the head
        assertTrue(photo.isFinishing());
        shadowOf(container).receiveResult(selector.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        await(() -> {
            try {
                JSONObject user = AppTests.call(stand.server(), "GET", "/user/queryUserInfo", token, null).getJSONObject("data");
                return user.getString("userProfile") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String head = AppTests.call(stand.server(), "GET", "/user/queryUserInfo", token, null)
                .getJSONObject("data").getString("userProfile");
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(cut.toByteArray(), in.readAllBytes());
        }

        // the avatar event refreshes the mine tab, which loads the new picture
        await(() -> mineHead.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) mineHead.getDrawable())
                .getBitmap().getPixel(mineHead.getDrawable().getIntrinsicWidth() / 2, mineHead.getDrawable().getIntrinsicHeight() / 2) == Color.RED);
    }

    @Test
    public void takenPhotoIsCroppedFromTheCamerasOutput() throws Exception {
        AppTests.login(stand.server(), "13900004444");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Sdk.page().gotoPage(new PageIntent("userHead"), false);
        PageContainerActivity container = AppTests.followToContainer();
        container.findViewById(R.id.swichHead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cemera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity photo = Robolectric.buildActivity(PhotoSelectorActivity.class,
                started(container, PhotoSelectorActivity.class.getName()).intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the camera writes its photo into the MediaStore entry it was handed, and that photo goes to the crop app
        ShadowActivity.IntentForResult camera = started(photo, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri taken = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("media", taken.getAuthority());
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = started(photo, "com.android.camera.action.CROP");
        assertEquals(taken, crop.intent.getData());

        // a cancelled crop closes the selector without a picture
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
    }

    @Test
    public void refusedPermissionsCloseTheSelector() {
        Activity photo = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the system answers the permission request: camera and storage are refused
        android.app.Fragment request = photo.getFragmentManager().findFragmentByTag("permission-requester");
        request.onRequestPermissionsResult(0x5051 /* the requester's code */, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photo.isFinishing());
    }
}
