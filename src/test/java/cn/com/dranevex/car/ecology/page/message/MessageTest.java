package cn.com.dranevex.car.ecology.page.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apiserver.ApiServer;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;
import yx.sdk.page.internal.PageStackManager;

/** The message center: the order tab lists the user's unread order message, and "clear" marks all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = ApiServer.start(0);
        System.setProperty("api.host", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        Sdk.page().finishAll();
        app.unregisterActivityLifecycleCallbacks(PageStackManager.INSTANCE);
        app.registerActivityLifecycleCallbacks(PageStackManager.INSTANCE);
    }

    @After
    public void tearDown() {
        System.clearProperty("api.host");
        server.stop();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void orderMessageIsListedAndClearMarksItRead() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/login/jverification").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write("operatorsType=1&verificationToken=13800138000".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject login;
        try (InputStream in = c.getInputStream()) {
            login = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        LoginPrefs.INSTANCE.setId(login.getString("userId"));
        LoginPrefs.INSTANCE.setToken(login.getString("token"));

        Sdk.page().gotoPage(new PageIntent("message"), false);
        Intent started = shadowOf(app).getNextStartedActivity();
        PageContainerActivity container = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof MessageFragment);
        View page = ((MessageFragment) Sdk.page().getTopPage()).requireView();
        for (String tab : new String[]{"订单", "系统", "活动"}) assertNotNull(findText(page.findViewById(R.id.mTabSwitcher), tab));

        RecyclerView orders = page.findViewById(R.id.mRecycler);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        View unread = orders.getChildAt(0).findViewById(R.id.mMSGImgStatus);
        assertEquals(View.VISIBLE, unread.getVisibility());

        findText(container.getWindow().getDecorView(), "清空").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        findText(ask.getWindow().getDecorView(), "确定").performClick();
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> {
            orders.layout(0, 0, 1080, 1920);
            View first = orders.getChildAt(0);
            return first != null && first.findViewById(R.id.mMSGImgStatus).getVisibility() == View.GONE;
        });
    }
}
