package cn.com.dranevex.car.ecology.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import apiserver.ApiServer;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.CommonSdk;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import yx.sdk.page.internal.PageStackManager;

/** What the app tests share: the API server stand-in, the page stack, logins, waiting for answers and the cameras. */
public final class AppTests {

    private static final String CONTAINER_ACTION = "action.com.brivetec.moon.sdk.page.router.container";

    private AppTests() {
    }

    /**
     * Before each test: the API server stand-in on a free port, the app pointed at it and the page stack reset;
     * after it, the server stops.
     */
    public static final class ServerRule extends ExternalResource {
        private ApiServer server;

        @Override
        protected void before() {
            server = ApiServer.start(0);
            // a token that an earlier test left means nothing to this server: each test starts logged out
            LoginPrefs.INSTANCE.clear();
            System.setProperty("api.host", server.baseUrl());
            resetPages();
        }

        @Override
        protected void after() {
            server.stop();
            // answers still on their way, and requests made meanwhile, fail at once at the stopped server (api.host still
            // names it): they reach this test's pages, not the next test's
            ThreadPoolExecutor http = httpPool();
            for (int i = 0; i < 10 || (i < 100 && (http.getActiveCount() > 0 || !http.getQueue().isEmpty())); i++) {
                LockSupport.parkNanos(30_000_000L);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.clearProperty("api.host");
        }

        private static ThreadPoolExecutor httpPool() {
            try {
                Executor executor = CommonSdk.INSTANCE.executor().http();
                Field pool = executor.getClass().getDeclaredField("pool");
                pool.setAccessible(true);
                return (ThreadPoolExecutor) pool.get(executor);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        public ApiServer server() {
            return server;
        }
    }

    /**
     * Another API server stand-in, over the catalogue as [edit] changes it, that the app calls from now on (until the
     * test's ServerRule ends); the caller stops it.
     */
    public static ApiServer serverWith(Consumer<JSONObject> edit) throws Exception {
        JSONObject catalog = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/apiserver/catalog.json")), StandardCharsets.UTF_8));
        edit.accept(catalog);
        Path file = Files.createTempFile("catalog", ".json");
        Files.write(file, catalog.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("apiserver.catalog", file.toString());
        try {
            ApiServer server = ApiServer.start(0);
            System.setProperty("api.host", server.baseUrl());
            return server;
        } finally {
            System.clearProperty("apiserver.catalog");
        }
    }

    /**
     * The page stack is a JVM singleton while Robolectric makes an Application per test: pages of an earlier test
     * are closed and the stack listens to this test's Application once.
     */
    public static Application resetPages() {
        Application app = RuntimeEnvironment.getApplication();
        Sdk.page().finishAll();
        app.unregisterActivityLifecycleCallbacks(PageStackManager.INSTANCE);
        app.registerActivityLifecycleCallbacks(PageStackManager.INSTANCE);
        return app;
    }

    /** FileProvider keeps its roots per authority for the whole run; each test has its own folders. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Builds the page container that the app started last (other activities it started, such as a permission request, are passed over). */
    public static PageContainerActivity followToContainer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!CONTAINER_ACTION.equals(started.getAction())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        PageContainerActivity container = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    /** Runs the main looper until [done] holds, for at most five seconds, while the http pool answers. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A phone with a back camera (id 0) and a front one (id 1). */
    public static void backAndFrontCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Calls the server directly, as another client would. */
    public static JSONObject call(ApiServer server, String method, String path, String token, String form) throws Exception {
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

    /**
     * Logs [phone] in through the carrier one-tap endpoint (its stand-in takes a phone number as the token) and keeps
     * id and token as the app does after a login; returns the login data.
     */
    public static JSONObject login(ApiServer server, String phone) throws Exception {
        JSONObject login = call(server, "POST", "/app/login/jverification", null,
                "operatorsType=1&verificationToken=" + phone).getJSONObject("data");
        LoginPrefs.INSTANCE.setId(login.getString("userId"));
        LoginPrefs.INSTANCE.setToken(login.getString("token"));
        return login;
    }
}
