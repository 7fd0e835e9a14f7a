package cn.com.dranevex.car.ecology.page.carmanage;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.widget.carmanage.CarInfoComItemView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/** "mineCar": the user's cars from the server; set as default, edit, delete, and no more than five. */
@RunWith(RobolectricTestRunner.class)
public class MineCarTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private String token;

    /**
     * Every car has the same brand, series, mileage, energy flag and date, and only the plate
     * differs.
     */
    private void addCar(String plate) throws Exception {
        AppTests.call(stand.server(), "POST", "/vehicle/saveVehicle", token,
                "brandId=2&carSeriesName=X3&usedMileage=100&isNewNergy=1&buyDate=2021-05-01&plateNum=" + URLEncoder.encode(plate, StandardCharsets.UTF_8));
    }

    private JSONArray cars() throws Exception {
        return AppTests.call(stand.server(), "POST", "/vehicle/queryVehicleList", token, "").getJSONArray("data");
    }

    private JSONObject car(String plate) throws Exception {
        for (Object o : cars()) if (plate.equals(((JSONObject) o).getString("plateNum"))) return (JSONObject) o;
        return null;
    }

    /**
     * This climbs from the plate text to its row layout. The plate must be shown inside a row.
     */
    private static View row(View root, String plate) {
        View v = findText(root, plate);
        while (v.getId() != R.id.carManageItemLayout) v = (View) v.getParent();
        return v;
    }

    private static void tap(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openMineCar() {
        Sdk.page().gotoPage(new PageIntent("mineCar"), false);
        PageContainerActivity page = AppTests.followToContainer();
        return page.getWindow().getDecorView();
    }

    @Test
    public void carsAreMadeDefaultEditedAndDeleted() throws Exception {
        token = AppTests.login(stand.server(), "13900004444").getString("token");
        addCar("京A11111");
        addCar("沪B22222");
        View root = openMineCar();
        await(() -> findText(root, "沪B22222") != null);
        // The first car added is the default.
        assertEquals(View.VISIBLE, row(root, "京A11111").findViewById(R.id.defCardTag).getVisibility());

        row(root, "沪B22222").findViewById(R.id.setDefCard).performClick();
        await(() -> row(root, "沪B22222").findViewById(R.id.defCardTag).getVisibility() == View.VISIBLE);
        // The server's flag for the default car is "1".
        assertEquals("1", car("沪B22222").getString("isDefaultCar"));

        // edit opens "addCar" with the car, and saving brings the list back with the server's values
        row(root, "京A11111").findViewById(R.id.editImg).performClick();
        await(() -> Sdk.page().getTopPage() instanceof AddCarFragment && ((AddCarFragment) Sdk.page().getTopPage()).getView() != null);
        View form = ((AddCarFragment) Sdk.page().getTopPage()).requireView();
        CarInfoComItemView km = form.findViewById(R.id.numKm);
        // The form comes back filled with the car's saved mileage of 100, taken from addCar.
        assertEquals("100", km.getValue());
        km.setValue("5000");
        form.findViewById(R.id.mAdd).performClick();
        // Saving an edit brings back "mineCar" rather than only closing the form.
        await(() -> Sdk.page().getTopPage() instanceof MineCarFragment);
        assertEquals("5000", car("京A11111").getString("usedMileage"));
        assertEquals("京A11111", car("京A11111").getString("plateNum"));

        // the swipe menu deletes the default car; the other one becomes the default
        View swipeItem = row(root, "沪B22222");
        while (!(swipeItem.getParent() instanceof RecyclerView)) swipeItem = (View) swipeItem.getParent();
        tap(swipeItem, "删除");
        await(() -> findText(root, "沪B22222") == null);
        assertEquals(1, cars().size());
        // Once the default car is deleted, the remaining car must become the default.
        assertEquals("1", car("京A11111").getString("isDefaultCar"));
    }

    @Test
    public void addIsRefusedPastFiveCars() throws Exception {
        token = AppTests.login(stand.server(), "13900005555").getString("token");
        // These are five plates, from 粤C12341 to 粤C12345, which is the limit.
        for (int i = 1; i <= 5; i++) addCar("粤C1234" + i);
        View root = openMineCar();
        await(() -> findText(root, "粤C12341") != null);
        ShadowToast.reset();
        // A sixth add is refused with a toast, and the brand page never opens.
        tap(root, "添加车辆");
        assertEquals("最多添加5辆车", ShadowToast.getTextOfLatestToast());
        assertNull(findText(root, "车辆品牌"));
    }
}
