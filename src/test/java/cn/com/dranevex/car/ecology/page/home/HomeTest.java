package cn.com.dranevex.car.ecology.page.home;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import apiserver.ApiServer;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.HomePrefs;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.login.LoginFragment;
import cn.com.dranevex.car.ecology.page.message.MessageFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: what /app/home/index and /app/home/vehicle give, the agreement dialog, the message icon and the city. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private PageContainerActivity container;
    private HomeFragment homePage;
    private View home;

    /**
     * The device's geocoder: Robolectric's own shadow keeps its addresses per Geocoder, and the Baidu stand-in makes
     * one per fix, so this one answers every Geocoder with the address of the test's location.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setAddressLine(0, "浙江省杭州市西湖区文三路");
            return Collections.singletonList(a);
        }
    }

    private void openHome() {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        container = AppTests.followToContainer();
        ViewPager tabs = container.findViewById(R.id.mainViewPager);
        homePage = (HomeFragment) tabs.getAdapter().instantiateItem(tabs, 0);
        home = homePage.requireView();
    }

    private int agreementsLeft(String token) {
        try {
            return AppTests.call(stand.server(), "GET", "/app/home/index", token, null)
                    .getJSONObject("data").getJSONArray("modifyAgreements").size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void click(View v, Class<?> opens) {
        Object main = Sdk.page().getTopPage();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opens.isInstance(Sdk.page().getTopPage()));
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main, Sdk.page().getTopPage());
    }

    @Test
    public void loggedOutHomeShowsTheCatalogueAndAsksALoginForCarAndMessages() throws Exception {
        LoginPrefs.INSTANCE.clear();
        openHome();
        GridView grid = home.findViewById(R.id.mGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        TabLayout products = home.findViewById(R.id.productTL);
        assertEquals(2, products.getTabCount());
        ViewPager productPages = home.findViewById(R.id.productVP);
        assertEquals("车险", productPages.getAdapter().getPageTitle(0).toString());
        RecyclerView insurance = ((Fragment) productPages.getAdapter()
                .instantiateItem(productPages, 0)).requireView().findViewById(R.id.mRecyclerView);
        // the tab loads 300 ms after it is made: the first ten products and the load-more footer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> insurance.getAdapter().getItemCount() == 11);
        assertEquals(2, homePage.getMBannerAdapter().getRealCount());
        assertEquals(View.GONE, home.findViewById(R.id.msgNub).getVisibility());

        // no car: the card asks to add one, which needs a login; so does the message icon
        View noCar = home.findViewById(R.id.mNoCarAlign);
        click(noCar, LoginFragment.class);
        click(home.findViewById(R.id.msgIv), LoginFragment.class);

        // a refresh whose two product tabs differ from the shown ones rebuilds them
        ApiServer renamed = AppTests.serverWith(catalog -> catalog.getJSONObject("home").getJSONArray("marketData")
                .getJSONObject(1).put("typeName", "会员权益"));
        try {
            homePage.initData();
            await(() -> "会员权益".contentEquals(productPages.getAdapter().getPageTitle(1)));
            assertEquals(2, products.getTabCount());
        } finally {
            renamed.stop();
        }
    }

    @Test
    public void loggedInHomeShowsCarBadgeAndAgreementDialog() throws Exception {
        String token = AppTests.login(stand.server(), "13800138000").getString("token");
        AppTests.call(stand.server(), "POST", "/vehicle/saveVehicle", token, "brandId=1&plateNum=浙A12345");
        openHome();
        await(() -> home.findViewById(R.id.mCarNumber) != null);
        assertTrue(((TextView) home.findViewById(R.id.mCarNumber)).getText().toString().startsWith("浙A12345 奥迪"));
        // the car's open finance order: its approved amount
        assertEquals("¥50000", ((TextView) home.findViewById(R.id.carApplyAmount)).getText().toString());
        // the unread count comes with the home data, which may answer after the car
        await(() -> home.findViewById(R.id.msgNub).getVisibility() == View.VISIBLE);

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(findText(agreement.getWindow().getDecorView(), "温馨提示") != null);
        findText(agreement.getWindow().getDecorView(), "同意").performClick();
        await(() -> agreementsLeft(token) == 0);

        click(home.findViewById(R.id.msgIv), MessageFragment.class);
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void cityIsLocatedOnFirstShowAndPickedFromTheListOrASearch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        openHome();
        TextView city = home.findViewById(R.id.mCity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> "杭州市".contentEquals(city.getText()));
        assertEquals("浙江省杭州市西湖区文三路", HomePrefs.INSTANCE.getLocationAddress());
        assertEquals("30.27", HomePrefs.INSTANCE.getLocationLatitude());

        // the list of "selectCity"
        city.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment select = (PageFragment) Sdk.page().getTopPage();
        assertTrue(select instanceof SelectCityFragment);
        RecyclerView all = select.requireView().findViewById(R.id.cityRv);
        await(() -> all.getAdapter().getItemCount() == 7);
        all.measure(0, 0);
        all.layout(0, 0, 1080, 1920);
        TextView first = all.getChildAt(0).findViewById(R.id.city_name);
        String picked = first.getText().toString();
        all.getChildAt(0).findViewById(R.id.cityLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, city.getText().toString());

        // "searchList" from "selectCity": an empty search sends nothing, a name lists its city
        city.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PageFragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.searchLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment search = (PageFragment) Sdk.page().getTopPage();
        assertTrue(search instanceof SearchCityListFragment);
        EditText name = search.requireView().findViewById(R.id.cityEt);
        RecyclerView found = search.requireView().findViewById(R.id.mRecyclerView);
        name.setText("ning");
        await(() -> found.getAdapter().getItemCount() == 1);
        name.setText(" ");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getItemCount());
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        found.getChildAt(0).findViewById(R.id.cityLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宁波市", city.getText().toString());
        assertEquals("330200", HomePrefs.INSTANCE.getCityCode());
        assertTrue(Sdk.page().getTopPage() instanceof SelectCityFragment);

        // a hot city of "selectCity": its name and its code
        ViewGroup hot = (ViewGroup) ((ViewGroup) ((PageFragment) Sdk.page().getTopPage()).requireView()
                .findViewById(R.id.hotCityLayout)).getChildAt(0);
        await(() -> hot.getChildCount() > 0);
        TextView hotCity = (TextView) hot.getChildAt(0);
        hotCity.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hotCity.getText().toString(), city.getText().toString());
        assertEquals("110100", HomePrefs.INSTANCE.getCityCode());
    }
}
