package cn.com.dranevex.car.ecology.page.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import apiserver.ApiServer;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.ByteArrayOutputStream;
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

/** Saving a nickname: the page sends UpdateNikeParams with the user's token and the server keeps the name. */
@RunWith(RobolectricTestRunner.class)
public class NikeNameTest {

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

    private String call(String method, String path, String token, String form) throws Exception {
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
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

    private static void awaitToast() throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedNicknameReachesTheServer() throws Exception {
        // the carrier one-tap login hands the server a phone number; the app keeps id and token as after a login
        JSONObject login = JSON.parseObject(call("POST", "/app/login/jverification", null,
                "operatorsType=1&verificationToken=13900001111")).getJSONObject("data");
        LoginPrefs.INSTANCE.setId(login.getString("userId"));
        LoginPrefs.INSTANCE.setToken(login.getString("token"));

        PageIntent intent = new PageIntent("userNike");
        intent.putExtra("nike", "old");
        Sdk.page().gotoPage(intent, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        PageContainerActivity container = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = container.findViewById(R.id.nikeName);
        assertEquals("old", name.getText().toString());
        TextView save = findText(container.getWindow().getDecorView(), "保存");

        // a name the server refuses: its message is shown and the page stays
        name.setText(" ");
        save.performClick();
        awaitToast();
        String refused = ShadowToast.getTextOfLatestToast();
        assertTrue(refused, refused.contains("昵称"));
        assertFalse(container.isFinishing());

        name.setText("老司机");
        save.performClick();
        awaitToast();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(container.isFinishing());

        JSONObject user = JSON.parseObject(call("GET", "/user/queryUserInfo", login.getString("token"), null));
        assertEquals(0, user.getIntValue("status"));
        assertEquals("老司机", user.getJSONObject("data").getString("nickName"));
    }
}
