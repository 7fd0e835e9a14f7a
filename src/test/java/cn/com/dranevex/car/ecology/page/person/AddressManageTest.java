package cn.com.dranevex.car.ecology.page.person;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSONArray;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/** "addressManage" lists the user's addresses, sets one as default and deletes one; deleting it twice is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddressManageTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /**
     * The checked exception is wrapped so this can be called inside an await lambda.
     */
    private JSONArray addresses(String token) {
        try {
            return AppTests.call(stand.server(), "GET", "/user/queryAdderss", token, null).getJSONArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View row(RecyclerView list, int i) {
        // A measure spec of 0 is UNSPECIFIED with size 0 for both sides; the layout then gives the
        // list 1080 x 1920 so rows become child views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    @Test
    public void listSetDefaultAndDelete() throws Exception {
        String token = AppTests.login(stand.server(), "13900003333").getString("token");
        for (String who : new String[]{"张三", "李四"}) {
            // Both names are two characters long, so both addresses get the detail "文三路2".
            AppTests.call(stand.server(), "POST", "/user/saveOrUpdateAddress", token,
                    "userName=" + who + "&phone=13900003333&provice=浙江省&city=杭州市&area=西湖区&detailAddress=文三路" + who.length());
        }
        Sdk.page().gotoPage(new PageIntent("addressManage"), false);
        AppTests.followToContainer();
        assertTrue(Sdk.page().getTopPage() instanceof AddressManageFragment);
        RecyclerView list = ((AddressManageFragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.mRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 1 is 李四, saved second, so the list keeps the server's order; name and phone are
        // joined by two spaces.
        assertEquals("李四  13900003333", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());

        row(list, 1).findViewById(R.id.defTv).performClick();
        // Setting the second address as default leaves the first at "0": only one address holds
        // the default.
        await(() -> "1".equals(addresses(token).getJSONObject(1).getString("defaultAddr")));
        assertEquals("0", addresses(token).getJSONObject(0).getString("defaultAddr"));

        // a double tap on delete: the first removes the address, the second gets the server's refusal
        ShadowToast.reset();
        View delete = row(list, 0).findViewById(R.id.deletTv);
        // Both clicks go out before the first answer removes the row, so the second delete reaches
        // the server for an address already gone.
        delete.performClick();
        delete.performClick();
        await(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must not remove the remaining row.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, addresses(token).size());
        assertEquals("李四  13900003333", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
    }
}
