package cn.com.dranevex.car.ecology.page.person;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/** Saving a nickname: the page sends UpdateNikeParams with the user's token and the server keeps the name. */
@RunWith(RobolectricTestRunner.class)
public class NikeNameTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /**
     * Reset comes after the click; this works only because the toast follows the server's answer,
     * which arrives later than the click.
     */
    private static void awaitToast() throws InterruptedException {
        ShadowToast.reset();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void savedNicknameReachesTheServer() throws Exception {
        String token = AppTests.login(stand.server(), "13900001111").getString("token");

        PageIntent intent = new PageIntent("userNike");
        // The "nike" extra fills the field when the page opens, as checked below.
        intent.putExtra("nike", "old");
        Sdk.page().gotoPage(intent, false);
        PageContainerActivity container = AppTests.followToContainer();

        EditText name = container.findViewById(R.id.nikeName);
        assertEquals("old", name.getText().toString());
        TextView save = findText(container.getWindow().getDecorView(), "保存");

        // a name the server refuses: its message is shown and the page stays
        name.setText(" ");
        // A blank name is still sent; the refusal comes from the server, and its message mentions
        // 昵称.
        save.performClick();
        awaitToast();
        String refused = ShadowToast.getTextOfLatestToast();
        assertTrue(refused, refused.contains("昵称"));
        // A refused save leaves the page open; a successful one finishes it.
        assertFalse(container.isFinishing());

        name.setText("老司机");
        save.performClick();
        awaitToast();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(container.isFinishing());

        JSONObject user = AppTests.call(stand.server(), "GET", "/user/queryUserInfo", token, null);
        // The saved name is read back from the server, not from the page.
        assertEquals(0, user.getIntValue("status"));
        assertEquals("老司机", user.getJSONObject("data").getString("nickName"));
    }
}
