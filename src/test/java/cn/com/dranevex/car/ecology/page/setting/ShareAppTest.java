package cn.com.dranevex.car.ecology.page.setting;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.testing.WeChatHost;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Share app" on the settings page: its bottom dialog shares a web page to WeChat or saves the QR image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private Dialog dialog;

    @Before
    public void openShareDialog() throws Exception {
        // Marks the app as opened before, so the welcome activity does not take its first-open
        // path before the main page.
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        container.findViewById(R.id.mSetting).performClick();
        // The settings page arrives asynchronously; wait until it is on top and has a view before
        // reaching into it.
        await(() -> Sdk.page().getTopPage() instanceof SettingFragment && ((SettingFragment) Sdk.page().getTopPage()).getView() != null);
        ((SettingFragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.share).performClick();
        // The share dialog is the shown dialog that has a WeChat button; if several match, the
        // last one found is kept.
        await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.weixin) != null) dialog = shown;
            }
            return dialog != null;
        });
    }

    @Test
    public void sharesTheAppPageToWeChat() throws Exception {
        // Cleared so the assert reads the toast from this click only.
        ShadowToast.reset();
        dialog.findViewById(R.id.weixin).performClick();
        // With WeChat absent, the click only shows a toast and sends nothing.
        assertEquals("需安装微信才能进行分享", ShadowToast.getTextOfLatestToast());

        // Once the host is installed, the same click sends a request; its bundle is rebuilt here
        // as a SendMessageToWX.Req.
        WeChatHost.install();
        dialog.findViewById(R.id.weixin).performClick();
        SendMessageToWX.Req sent = new SendMessageToWX.Req(WeChatHost.received());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("车主生态，一站式用车服务", sent.message.title);
        assertEquals("扫码下载App，在线预审车贷额度", sent.message.description);
        // The shared link is built on the stand server's base URL.
        assertEquals(stand.server().baseUrl() + "/h5/share/pretrial", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        // The thumbnail must have been encoded into bytes.
        assertTrue(sent.message.thumbData.length > 0);

        // An ERR_OK answer from WeChat must finish the activity that takes the answer.
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(WeChatHost.answer(done).isFinishing());
    }

    @Test
    public void savesTheQrImageToTheAlbum() throws Exception {
        // the album (the device's media provider) keeps the first image that it is given as its entry 1
        ShadowContentResolver album = shadowOf(((SettingFragment) Sdk.page().getTopPage()).requireContext().getContentResolver());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Registered before the click, so the bytes written to entry 1 end up in image.
        album.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);

        ShadowToast.reset();
        dialog.findViewById(R.id.shareSave).performClick();
        // The save finishes asynchronously; the toast marks its end.
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("image/jpeg", album.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // Bytes 1 to 3 of any PNG file are the ASCII letters "PNG", after a leading non-ASCII
        // byte.
        assertEquals("PNG", new String(image.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
    }
}
