package cn.com.dranevex.car.ecology.page.message;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import apiserver.ApiServer;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.fastjson.JSONArray;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/** The message center: the order tab lists the user's unread order message, and "clear" marks all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Test
    public void orderMessageIsListedAndClearMarksItRead() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        Sdk.page().gotoPage(new PageIntent("message"), false);
        PageContainerActivity container = AppTests.followToContainer();
        assertTrue(Sdk.page().getTopPage() instanceof MessageFragment);
        View page = ((MessageFragment) Sdk.page().getTopPage()).requireView();
        for (String tab : new String[]{"订单", "系统", "活动"}) assertNotNull(findText(page.findViewById(R.id.mTabSwitcher), tab));

        RecyclerView orders = page.findViewById(R.id.mRecycler);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.mMSGImgStatus).getVisibility());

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

    @Test
    public void anEmptyNextPageOfActivitiesLeavesTheLoadedOnesShown() throws Exception {
        ApiServer tenActivities = AppTests.serverWith(catalog -> {
            JSONArray messages = catalog.getJSONArray("messages");
            for (int i = 0; i < 9; i++) messages.add(messages.getJSONObject(1).clone());
        });
        try {
            AppTests.login(tenActivities, "13800138000");
            Sdk.page().gotoPage(new PageIntent("message"), false);
            AppTests.followToContainer();
            View page = ((MessageFragment) Sdk.page().getTopPage()).getFragment(MessageActionFragment.class).requireView();
            RecyclerView activities = page.findViewById(R.id.mRecycler);
            await(() -> activities.getAdapter().getItemCount() == 10);

            // the list's end asks for the next page, which is empty
            activities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            activities.layout(0, 0, 1080, 600);
            activities.scrollBy(0, 10_000);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(10, activities.getAdapter().getItemCount());
            assertEquals(View.GONE, page.findViewById(R.id.mPageToolsLayout).getVisibility());
        } finally {
            tenActivities.stop();
        }
    }
}
