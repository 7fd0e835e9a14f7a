package cn.com.dranevex.car.ecology.bridge;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.page.login.LoginFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import yx.sdk.page.PageIntent;

/**
 * A page in "common/web" calls the bridge's handlers (through the JavaScript interface the engine gives its script)
 * and reads their answers from what the web view is asked to evaluate.
 */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private PageContainerActivity container;
    private WebView web;

    private H5Fragment open(String url) {
        PageIntent intent = new PageIntent("common/web");
        intent.putExtra("url", url);
        Sdk.page().gotoPage(intent, false);
        container = AppTests.followToContainer();
        web = container.findViewById(R.id.mWebView);
        return (H5Fragment) Sdk.page().getTopPage();
    }

    /** The page's script calls handler [name] with a callback, as WebViewJavascriptBridge.callHandler does. */
    private void call(String name, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("MNBridgeNative");
        Method callNative = bridge.getClass().getMethod("callNative", String.class, String.class, String.class);
        callNative.setAccessible(true);
        callNative.invoke(bridge, name, data, "js_1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer handed to the page's callback, or null while none was sent. */
    private String answer() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._onResponse(";
        if (js == null || !js.startsWith(prefix)) return null;
        JSONArray args = new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]");
        assertEquals("js_1", args.getString(0));
        return args.getString(1);
    }

    /** What native code last sent to the page's own handler [name]. */
    private String sent(String name) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handle(";
        assertTrue(js, js.startsWith(prefix));
        JSONArray args = new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]");
        assertEquals(name, args.getString(0));
        return args.getString(1);
    }

    @Test
    public void pageGetsTheUserRetitlesItselfAndCloses() throws Exception {
        JSONObject login = AppTests.login(stand.server(), "13800138000");
        H5Fragment page = open("http://127.0.0.1/h5/rights");

        call("getUserInfo", "");
        JSONObject header = JSON.parseObject(answer());
        assertEquals(login.getString("token"), header.getString("X-token"));
        assertEquals(login.getString("userId"), header.getString("X-ui"));

        call("setNavBarTitle", "{\"title\":\"我的权益\"}");
        assertEquals("我的权益", page.getTitle().toString());
        assertNotNull(findText(page.requireView(), "我的权益"));

        call("closeWebView", "");
        assertTrue(container.isFinishing());
    }

    @Test
    public void aFollowedLinkToAnotherOriginReachesNoHandler() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        open("http://127.0.0.1/h5/rights");
        // the page's link leads this web view to an outside page
        web.loadUrl("https://outside.example/page");

        call("getUserInfo", "");
        assertNull(answer());
    }

    @Test
    public void getCarInfoAnswersTheDefaultCar() throws Exception {
        JSONObject login = AppTests.login(stand.server(), "13800138000");
        AppTests.call(stand.server(), "POST", "/vehicle/saveVehicle", login.getString("token"),
                "brandId=1&frameNum=LFV2A21K6H4001234&plateNum=" + URLEncoder.encode("沪A12345", "UTF-8"));
        open("http://127.0.0.1/h5/insure");

        call("getCarInfo", "");
        await(() -> {
            try {
                return answer() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject car = JSON.parseObject(answer());
        assertEquals("LFV2A21K6H4001234", car.getString("carNo"));
        assertEquals("沪A12345", car.getString("carNum"));
        assertEquals("奥迪", car.getString("carBrand"));
    }

    @Test
    public void plateLoginAndAccountHandlers() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        H5Fragment page = open("http://127.0.0.1/h5/violation");

        call("openCarCardModal", "{\"carCard\":\"京A\"}");
        Dialog plates = ShadowDialog.getLatestDialog();
        findText(plates.getWindow().getDecorView(), "京").getRootView().findViewById(R.id.finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("京A", answer());

        call("openLogin", "");
        LoginFragment loginPage = (LoginFragment) Sdk.page().getTopPage();
        await(() -> findText(loginPage.requireView(), "《用户服务协议》") != null);
        Sdk.page().finish(1, loginPage);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, Sdk.page().getTopPage());

        call("closeAccount", "");
        assertEquals("", LoginPrefs.INSTANCE.getToken());
        assertTrue(container.isFinishing());
    }

    @Test
    public void titleMenuUtilityAndAgreementHandlers() throws Exception {
        open("http://127.0.0.1/h5/activity");
        View titleBar = container.findViewById(R.id.mTitleBar);
        call("handleTileRightBtn", "{\"label\":\"规则\",\"type\":\"3\"}");
        findText(titleBar, "规则").performClick();
        assertEquals("3", JSON.parseObject(sent("handleTileRightBtnH5")).getString("type"));
        call("deleteTitleRightBtn", "");
        assertNull(findText(titleBar, "规则"));

        int[] updates = {0};
        LocalBroadcastManager.getInstance(container).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("YYS"));
        call("utils-operator", "{\"function\":{\"name\":\"updateStatus\"}}");
        assertEquals(1, updates[0]);

        call("agreeProtocolMethod", "{\"type\":\"1\"}");
        assertTrue(container.isFinishing());
    }

    @Test
    public void titleBarScreenAndStatusBarHandlers() throws Exception {
        H5Fragment page = open("http://127.0.0.1/h5/report");
        View titleBar = container.findViewById(R.id.mTitleBar);

        call("hiddenNavBar", "");
        assertEquals(View.GONE, titleBar.getVisibility());
        call("isHidden", "{\"isHidden\":false}");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        call("setHideNavigationBar", "{\"hide\":true}");
        assertEquals(View.GONE, titleBar.getVisibility());

        call("setScreenLandscape", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, container.getRequestedOrientation());
        call("setScreenPortrait", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, container.getRequestedOrientation());

        call("getStatusBarInfo", "");
        assertTrue(Float.parseFloat(JSON.parseObject(answer()).getString("height")) > 0);
        assertSame(page, Sdk.page().getTopPage());
    }

    @Test
    public void networkTypeIsAnsweredAndItsChangesPushed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open("http://127.0.0.1/h5/video");

        call("getNetWorkType", "");
        assertEquals("wifi", answer());

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("none", sent("setNetWorkType"));
    }

    @Test
    public void backIsHandedToThePageWhileItInterceptsIt() throws Exception {
        H5Fragment page = open("http://127.0.0.1/h5/form");
        call("initPageParams", "{\"isInterceptBack\":true}");

        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, Sdk.page().getTopPage());
        assertEquals("", sent("onPageBack"));

        call("back", "");
        assertTrue(container.isFinishing());
    }

    @Test
    public void loginLinkOpensTheLoginPageAndNewWindowsOpenAsPages() throws Exception {
        open("http://127.0.0.1/h5/list");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "car_crm://goToLogin?from=h5"));
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment loginPage = (LoginFragment) Sdk.page().getTopPage();
        assertEquals("h5", loginPage.requireArguments().getString("from"));
        Sdk.page().finish(1, loginPage);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/h5/detail"));

        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        msg.obj = transport;
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, msg));
        WebView popup = transport.getWebView();
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://127.0.0.1/h5/new"));
        shadowOf(Looper.getMainLooper()).idle();

        H5Fragment opened = (H5Fragment) Sdk.page().getTopPage();
        assertEquals("http://127.0.0.1/h5/new", opened.getArguments().getString("url"));
    }

    @Test
    public void aLinkWithABarePercentSignLoadsInThePage() {
        open("http://127.0.0.1/h5/list");
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/h5/detail?rate=5%"));
    }
}
