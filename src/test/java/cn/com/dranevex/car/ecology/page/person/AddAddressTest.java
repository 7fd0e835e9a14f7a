package cn.com.dranevex.car.ecology.page.person;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding an address from personal info, with its region picked province, city and district from the server's lists,
 * then editing it: both saves reach the server and the address list shows each.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAddressTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /**
     * Looked up afresh on each call, because adding and editing push and pop pages and the top
     * page changes.
     */
    private static View page() {
        return ((PageFragment) Sdk.page().getTopPage()).requireView();
    }

    /** Lays [root] out on a phone screen until [text] shows in it. */
    private static TextView show(View root, String text) throws InterruptedException {
        // Layout is repeated inside the wait because the text may arrive after an earlier layout,
        // and rows or picker items only exist as views once laid out.
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return findText(root, text) != null;
        });
        return findText(root, text);
    }

    private static void click(View root, String text) throws InterruptedException {
        show(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void saveAndExpect(String toast) throws InterruptedException {
        // Clearing earlier toasts makes the latest toast the one from this save.
        ShadowToast.reset();
        findText(page(), "保存").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is read right after idling, with no wait, so these checks must be the page's
        // own, made without a server round trip.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressIsAddedWithAThreeLevelRegionAndEdited() throws Exception {
        String token = AppTests.login(stand.server(), "13900003333").getString("token");
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.requireView().findViewById(R.id.mineUserImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page().findViewById(R.id.address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View list = page();
        click(list, "添加地址");
        assertTrue(Sdk.page().getTopPage() instanceof AddAddressFragment);

        // each empty field gets the page's own message, and nothing is sent
        saveAndExpect("姓名为空");
        ((EditText) page().findViewById(R.id.nameEt)).setText("张三");
        saveAndExpect("手机号为空");
        ((EditText) page().findViewById(R.id.phoneEt)).setText("13912345678");
        saveAndExpect("地区为空");

        // the region: province, then its cities, then the city's districts, each list from the server
        page().findViewById(R.id.proCityLayout).performClick();
        // idleFor also runs tasks posted with a delay of up to 100 ms, which plain idle() leaves
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The picker is a dialog, so its items live in the dialog's window and are searched there,
        // not in the page.
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        assertNotNull(findText(sheet, "省/市/区(县)"));
        // Each pick loads the next level from the server; click waits until the next name shows
        // before tapping it.
        click(sheet, "广东省");
        click(sheet, "广州市");
        click(sheet, "越秀区");
        // Picking the district closes the picker.
        assertTrue(!picker.isShowing());
        assertEquals("广东省 广州市 越秀区", ((TextView) page().findViewById(R.id.proCityTv)).getText().toString());
        saveAndExpect("地址为空");
        ((EditText) page().findViewById(R.id.address)).setText("越秀路1号");
        // This save goes to the server, so there is no immediate toast to check; the page closes
        // once the server answers.
        findText(page(), "保存").performClick();

        // the page closes and the list reloads with the new address
        await(() -> Sdk.page().getTopPage() instanceof AddressManageFragment);
        // list is the address page's view, kept from before the add; the reloaded rows appear in
        // that same view.
        show(list, "越秀路1号");
        JSONArray saved = AppTests.call(stand.server(), "GET", "/user/queryAdderss", token, null).getJSONArray("data");
        assertEquals(1, saved.size());
        JSONObject address = saved.getJSONObject(0);
        // The stored codes match the picked names: 440000 province, 440100 city, 440104 district.
        assertEquals("440000", address.getString("proviceCode"));
        assertEquals("440100", address.getString("cityCode"));
        assertEquals("440104", address.getString("areaCode"));

        // editing opens with the address's values; the save changes that address
        click(list, "编辑");
        // The edit page fills its fields after it opens; waiting on the name ensures the other
        // fields are filled too.
        await(() -> "张三".contentEquals(((EditText) page().findViewById(R.id.nameEt)).getText()));
        assertEquals("13912345678", ((EditText) page().findViewById(R.id.phoneEt)).getText().toString());
        assertTrue(((TextView) page().findViewById(R.id.proCityTv)).getText().toString().contains("越秀区"));
        assertEquals("越秀路1号", ((EditText) page().findViewById(R.id.address)).getText().toString());
        ((EditText) page().findViewById(R.id.address)).setText("越秀路2号");
        findText(page(), "保存").performClick();
        await(() -> Sdk.page().getTopPage() instanceof AddressManageFragment);
        show(list, "越秀路2号");
        saved = AppTests.call(stand.server(), "GET", "/user/queryAdderss", token, null).getJSONArray("data");
        assertEquals(1, saved.size());
        // The same id after the save shows the address was updated, not added a second time.
        assertEquals(address.getString("id"), saved.getJSONObject(0).getString("id"));
        assertEquals("越秀路2号", saved.getJSONObject(0).getString("detailAddress"));
        assertEquals("440104", saved.getJSONObject(0).getString("areaCode"));
    }
}
