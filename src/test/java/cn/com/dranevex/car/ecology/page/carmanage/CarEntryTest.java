package cn.com.dranevex.car.ecology.page.carmanage;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the app's start, the home tab's car card and the mine tab's car row lead to "mineCar". */
@RunWith(RobolectricTestRunner.class)
public class CarEntryTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Test
    public void homeCardAndMineRowOpenMyCars() throws Exception {
        String token = AppTests.login(stand.server(), "13900006666").getString("token");
        // The body is form-encoded, so the non-ASCII plate is URL-encoded in UTF-8.
        AppTests.call(stand.server(), "POST", "/vehicle/saveVehicle", token,
                "brandId=1&carSeriesName=A4L&plateNum=" + URLEncoder.encode("京A99999", StandardCharsets.UTF_8));
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        View root = main.requireView();

        // The card fills in after start, so the test waits. The plate comes first, then a space
        // and the brand, and startsWith allows more text after that.
        await(() -> root.findViewById(R.id.mCarNumber) != null
                && ((TextView) root.findViewById(R.id.mCarNumber)).getText().toString().startsWith("京A99999 奥迪"));
        root.findViewById(R.id.mMoreTv).performClick();
        await(() -> Sdk.page().getTopPage() instanceof MineCarFragment
                && ((MineCarFragment) Sdk.page().getTopPage()).getView() != null
                && AppTests.findText(((MineCarFragment) Sdk.page().getTopPage()).getView(), "京A99999") != null);
        ((MineCarFragment) Sdk.page().getTopPage()).finish();
        // The mine-tab click below uses the same root, because the tab bar and the tabs live in
        // main's view.
        await(() -> Sdk.page().getTopPage() == main);

        root.findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This row is there only because a car exists, as the logged-in check in MineTest shows.
        root.findViewById(R.id.mLookCarLayout).performClick();
        await(() -> Sdk.page().getTopPage() instanceof MineCarFragment);
    }
}
