package cn.com.dranevex.car.ecology.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;
import yx.sdk.page.internal.PageStackManager;

/** Logging out from the settings page ends the session on the server and in the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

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

    private JSONObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        JSONObject login = call("POST", "/app/login/jverification", null, "operatorsType=1&verificationToken=13900002222")
                .getJSONObject("data");
        String token = login.getString("token");
        LoginPrefs.INSTANCE.setId(login.getString("userId"));
        LoginPrefs.INSTANCE.setToken(token);

        Sdk.page().gotoPage(new PageIntent("setting"), false);
        Intent started = shadowOf(app).getNextStartedActivity();
        PageContainerActivity container = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View logout = container.findViewById(R.id.mLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        ShadowToast.reset();
        logout.performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginPrefs.INSTANCE.isLogin());
        assertTrue(container.isFinishing());
        assertEquals(600, call("GET", "/user/queryUserInfo", token, null).getIntValue("status"));
    }
}
