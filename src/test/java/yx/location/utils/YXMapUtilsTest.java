package yx.location.utils;

import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import cn.com.dranevex.car.ecology.testing.AppTests;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import yx.location.provider.YXLocationProvider;

/** Map links: the picker lists the map apps installed and opens the tapped one's route; reverse geocoding answers an address. */
@RunWith(RobolectricTestRunner.class)
public class YXMapUtilsTest {

    @Test
    public void dialogListsInstalledMapsAndTapOpensTheRoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no map app installed, only a toast appears and no dialog opens.
        YXMapUtils.INSTANCE.goInMapListDialog(activity, "我的位置", "天安门", 2);
        assertEquals("无可用地图APP", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Installs two map packages. The third map, not installed, must stay out of the list.
        for (String app : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        YXMapUtils.INSTANCE.goInMapListDialog(activity, "我的位置", "天安门", 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View list = dialog.getWindow().getDecorView();
        assertNotNull(findText(list, "百度地图"));
        assertNull(findText(list, "腾讯地图"));

        findText(list, "高德地图").performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route carries the start and destination names, dev=0, and t set from the last
        // argument, 2.
        assertEquals("amapuri://route/plan/?sname=我的位置&dname=天安门&dev=0&t=2", route.getData().toString());
        // Tapping an entry also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void reverseGeocodeAnswersTheAddressAtTheCoordinates() throws Exception {
        // Initialised before reverse geocoding is asked.
        YXLocationProvider.INSTANCE.initMapSDK(RuntimeEnvironment.getApplication());
        List<String> answers = new ArrayList<>();
        YXMapUtils.INSTANCE.reverseGeoParseBD("39.9087", "116.3975", address -> {
            answers.add(address);
            return Unit.INSTANCE;
        });
        // The address arrives asynchronously.
        AppTests.await(() -> answers.size() == 1);
        // The answer is the address line followed by the feature name. The coordinates are the two
        // strings as PlaceGeocoder printed them after parsing to doubles.
        assertEquals("北京市东城区东长安街 39.9087,116.3975 (在天安门附近)", answers.get(0));
    }

    /** The platform geocoder of this test: one place at whatever coordinates are asked. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.CHINA);
            // The address line carries the coordinates asked for, so the answer shows which point
            // reached the geocoder.
            place.setAddressLine(0, "北京市东城区东长安街 " + latitude + "," + longitude);
            place.setFeatureName("天安门");
            return List.of(place);
        }
    }
}
