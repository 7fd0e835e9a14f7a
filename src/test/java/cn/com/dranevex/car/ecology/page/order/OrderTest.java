package cn.com.dranevex.car.ecology.page.order;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.bridge.H5Fragment;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders, from the mine tab: four tabs of the stand-in's orders, and the real-name prompt where the server answers 700. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /** From the app's start, the mine tab's orders row opens "myOrder". */
    static OrderFragment openOrders() {
        // The welcome flow reads this flag; clearing it first makes setup() take the
        // not-first-open path on the way to the main page.
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        // Clicks post their page changes to the main looper; idling runs them before the next view
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        container.findViewById(R.id.mOrder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The orders row pushes OrderFragment on top of the page stack, so the cast fails if any
        // other page was opened on top of it.
        return (OrderFragment) Sdk.page().getTopPage();
    }

    /** Taps the tab labelled [label] and returns its page once shown. */
    static <T extends PageFragment> T tab(OrderFragment order, String label, Class<T> page) {
        // findText returns the label's text view, but the click handler sits on the ancestor
        // tagged with sdk_tag_index, so the loop climbs the parents until it reaches that view.
        View tab = findText(order.getTabSwitcher(), label);
        while (tab.getTag(R.id.sdk_tag_index) == null) tab = (View) tab.getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page just tapped must be the pager's current item, at its own index in getFragments.
        assertEquals(order.getFragments().indexOf(order.getFragment(page)), order.getViewPager().getCurrentItem());
        return order.getFragment(page);
    }

    /** Waits until the page's list shows [count] rows and lays them out. */
    static RecyclerView rows(PageFragment page, int count) throws InterruptedException {
        RecyclerView list = page.requireView().findViewById(R.id.mRecycler);
        // Rows arrive with the server's answer after the page is shown; a list with any other
        // count than count never meets the condition.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Without an explicit measure and layout the RecyclerView creates no row views, and
        // getChildAt and findText would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void tabsShowTheUsersOrdersAndA700AnswerShowsTheRealNamePrompt() throws Exception {
        // This user has no real-name info yet, which is what makes the car and mortgage pages get
        // the 700 answer.
        AppTests.login(stand.server(), "13800138000");
        OrderFragment order = openOrders();
        // All four tab labels must be present before any tab is tapped.
        for (String label : new String[]{"车融租", "权益服务", "保险", "抵押服务"}) assertNotNull(findText(order.getTabSwitcher(), label));

        // car finance and mortgage need a real-name user: their pages show the prompt instead of the list
        View carPrompt = order.getFragment(OrderCarFinancialFragment.class).requireView().findViewById(R.id.realNameAuthLayout);
        // The first tab's page exists before any tap; the wait covers the server round trip that
        // reveals its prompt.
        await(() -> carPrompt.getVisibility() == View.VISIBLE);

        RecyclerView rights = rows(tab(order, "权益服务", OrderRightsServerFragment.class), 2);
        assertNotNull(findText(rights, "洗车权益包"));
        assertNotNull(findText(rights, "支付完成"));
        assertNotNull(findText(rights, "支付失败"));

        RecyclerView insurance = rows(tab(order, "保险", OrderInsureFragment.class), 1);
        assertNotNull(findText(insurance, "商业三者险100万"));
        assertNotNull(findText(insurance, "保障中"));

        OrderMortgageServiceFragment mortgage = tab(order, "抵押服务", OrderMortgageServiceFragment.class);
        assertEquals(View.VISIBLE, mortgage.requireView().findViewById(R.id.realNameAuthLayout).getVisibility());
        // While the prompt shows, the refresh layout holding the list stays hidden.
        assertEquals(View.GONE, mortgage.requireView().findViewById(R.id.mRefreshLayout).getVisibility());

        // The prompt's button opens the identity page.
        mortgage.requireView().findViewById(R.id.goAuth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof IdentityAuthFragment);
    }

    @Test
    public void aRealNameUserSeesOpenAndClosedCarOrdersAndTheirPages() throws Exception {
        String token = AppTests.login(stand.server(), "13800138000").getString("token");
        // Saving an id number and a URL-encoded name makes this user real-name, so both car and
        // mortgage pages list orders instead of the prompt.
        AppTests.call(stand.server(), "POST", "/user/saveAuthenticateInfo", token, "idNo=11010519491231002X&userName=%E5%BC%A0%E4%B8%89");
        OrderFragment order = openOrders();

        OrderCarFinancialFragment car = order.getFragment(OrderCarFinancialFragment.class);
        RecyclerView cars = rows(car, 2);
        // Rows follow the server's order: the open order first, the closed one second.
        View open = cars.getChildAt(0);
        View closed = cars.getChildAt(1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.nomorlayout).getVisibility());
        assertEquals("最高融资额度：¥50000", ((android.widget.TextView) open.findViewById(R.id.finanLimit)).getText().toString());
        assertEquals("申请时间：2024-01-05", ((android.widget.TextView) open.findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.overLayout).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.overTitle).getVisibility());

        RecyclerView mortgages = rows(tab(order, "抵押服务", OrderMortgageServiceFragment.class), 1);
        assertNotNull(findText(mortgages, "车辆抵押登记"));
        // For this mortgage order the finish time stays hidden.
        assertEquals(View.GONE, mortgages.getChildAt(0).findViewById(R.id.finishTime).getVisibility());

        // the open order's button asks the server for its page, which opens in the web container
        tab(order, "车融租", OrderCarFinancialFragment.class);
        // The click goes to the open row laid out before the tab switches.
        open.findViewById(R.id.rightBtn).performClick();
        // The page address comes from a server answer, so the web container appears only after a
        // wait.
        await(() -> Sdk.page().getTopPage() instanceof H5Fragment);
    }
}
