package cn.com.dranevex.car.ecology.page.carf;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The find tab lists the first group's articles a page at a time; scrolling to the end loads the rest. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /**
     * The shown CarFindFragment may belong to either the tab's parent or child fragment manager,
     * so both are searched. Only a fragment that has a view and a visible menu counts, because the
     * pager keeps neighbouring groups alive too. The method returns null until one exists, and
     * await polls on that.
     */
    private static CarFindFragment firstGroup(MainFragment main) {
        for (Fragment tab : main.getChildFragmentManager().getFragments()) {
            if (!(tab instanceof FindFragment)) continue;
            for (Fragment f : tab.getParentFragmentManager().getFragments()) {
                if (f instanceof CarFindFragment && f.getView() != null && f.isMenuVisible()) return (CarFindFragment) f;
            }
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof CarFindFragment && f.getView() != null && f.isMenuVisible()) return (CarFindFragment) f;
            }
        }
        return null;
    }

    @Test
    public void articlesPageThroughToTheEnd() throws InterruptedException {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_find_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the find tab's pager holds one CarFindFragment per group; the first group is shown
        await(() -> firstGroup(main) != null);
        View page = firstGroup(main).requireView();
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // The first page brings 7 articles. Scrolling adds 2 more for 9, and after that the footer
        // shows the end-of-list text.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);

        // a short screen, so the list scrolls; its end asks for the next page
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // A scroll of 100000 goes past any content height, so it lands on the last row.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 9);
        TextView footer = page.findViewById(R.id.car_listview_footer_text);
        await(() -> "没有更多了".contentEquals(footer.getText()));
    }
}
