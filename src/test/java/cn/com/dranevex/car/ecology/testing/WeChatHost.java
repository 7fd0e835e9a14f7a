package cn.com.dranevex.car.ecology.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import cn.com.dranevex.car.ecology.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat, the host app that the served WeChat SDK talks to, played by the test: installed under its package with
 * the signature that the SDK checks, it takes the request that the SDK sends it and answers the app's callback
 * activity with the intent that WeChat sends.
 */
public final class WeChatHost {

    private static final String PACKAGE = "com.tencent.mm";

    private WeChatHost() {
    }

    public static void install() throws Exception {
        // Read from the SDK's own class, so the installed signature always matches the one it
        // compares against. A rename of the field makes install throw.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What the SDK sent WeChat last: the extras of the WeChat screen that it started. */
    public static Bundle received() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started activities; intents for other packages are dropped and later
        // reads no longer see them.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && PACKAGE.equals(i.getComponent().getPackageName())) return i.getExtras();
        }
        // Reached when the queue runs out without a WeChat start.
        throw new AssertionError("nothing was sent to WeChat");
    }

    /** WeChat's answer, sent as WeChat sends it to the app's callback activity, which the manifest must declare. */
    public static WXEntryActivity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // Addressed by class name at package + ".wxapi.WXEntryActivity", where the WeChat SDK
        // delivers its answers.
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        // Fails with an assertion if the manifest does not declare the activity, rather than
        // building one the system could never start.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Runs what the callback activity posted during its start.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }
}
