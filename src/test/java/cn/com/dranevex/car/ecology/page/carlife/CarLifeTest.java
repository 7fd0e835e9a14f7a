package cn.com.dranevex.car.ecology.page.carlife;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.login.LoginFragment;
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

/** The car-life tab: recommended goods, and the rights (type 1) and insurance (type 2) lists paging through. */
@RunWith(RobolectricTestRunner.class)
public class CarLifeTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /**
     * The list is measured and laid out at 1080 wide and the given height, so that rows bind and
     * scrolling can reach the end.
     */
    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** Opens a tile's list and waits for [first] rows; a scroll to its end then loads up to [all]. */
    private static void pagesThrough(PageContainerActivity container, View tile, String title, int first, int all)
            throws InterruptedException {
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment page = (PageFragment) Sdk.page().getTopPage();
        // Both tiles open CarRightsFragment, and only the title tells them apart.
        assertTrue(page instanceof CarRightsFragment);
        assertEquals(title, page.getTitle().toString());
        RecyclerView list = page.requireView().findViewById(R.id.mRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == first);
        layOut(list, 400);
        list.scrollBy(0, 100000);
        // When first equals all, as for rights (5, 5), this wait passes straight away.
        await(() -> list.getAdapter().getItemCount() == all);
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsAndListsPageThroughAndGoodsAskALoginFirst() throws InterruptedException {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        // The test starts logged out, so tapping a goods row must lead to the login page.
        LoginPrefs.INSTANCE.clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        container.findViewById(R.id.navigation_categories_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager tabs = container.findViewById(R.id.mainViewPager);
        // The car-life tab is pager position 1.
        View tab = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 1)).requireView();
        RecyclerView goods = tab.findViewById(R.id.mRecyclerView);
        await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 3);
        // The height of 1920 is enough for the first goods row to be bound, so getChildAt(0) is
        // that row.
        layOut(goods, 1920);
        View first = goods.getChildAt(0);
        assertEquals("洗车权益包", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("全年12次精洗", ((TextView) first.findViewById(R.id.goods_brief)).getText().toString());

        pagesThrough(container, tab.findViewById(R.id.mCarRightsLayout), "车权益", 5, 5);
        // Insurance brings 10 rows on its first page, and the scroll adds 2 more for 12.
        pagesThrough(container, tab.findViewById(R.id.mCarBaoXianLayout), "保险", 10, 12);

        // first was taken before the two list pages opened. It is still in the tab, and while
        // logged out it leads to the login page.
        first.findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof LoginFragment);
    }
}
