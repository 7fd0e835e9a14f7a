package cn.com.dranevex.car.ecology.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.testing.WeChatHost;
import com.brivetec.moon.webbridge.widget.MNProgressWebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An H5 page's image share: the share dialog offers the scenes the page asks for and the image goes to WeChat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewShareTest {

    @Test
    public void pageImageGoesToTheChosenScene() throws Exception {
        WeChatHost.install();
        WebView web = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        // status 2: the timeline only
        WebViewShareUtils.INSTANCE.shareContentImg("{\"base64\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
                + "\",\"status\":2}", web);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.mImgWxFriends).getVisibility());
        dialog.findViewById(R.id.mImgFriendsCircle).performClick();
        SendMessageToWX.Req sent = new SendMessageToWX.Req(WeChatHost.received());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertTrue(sent.message.mediaObject instanceof WXImageObject);
        assertFalse(dialog.isShowing());

        ShadowToast.reset();
        WebViewShareUtils.INSTANCE.shareContentImg("{\"status\":1}", web);
        assertEquals("图片为空", ShadowToast.getTextOfLatestToast());
    }

    /** A page's file input that accepts [type]. */
    private static WebChromeClient.FileChooserParams input(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void videoInputWithoutCameraPermissionAnswersThePage() {
        MNProgressWebView web = new MNProgressWebView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        Shadows.shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, input("video/*"));
        assertEquals("请允许拍照权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, answers.size());
    }

    @Test
    public void imageInputHandsTheCameraAFileProviderUri() throws Exception {
        AppTests.forgetFileProviderRoots();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MNProgressWebView web = new MNProgressWebView(page, null);
        Shadows.shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer -> { }, input("image/*"));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.com.dranevex.car.ecology.fileprovider", output.getAuthority());
    }
}
