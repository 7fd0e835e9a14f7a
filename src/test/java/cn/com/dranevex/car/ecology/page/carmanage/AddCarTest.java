package cn.com.dranevex.car.ecology.page.carmanage;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.widget.carmanage.CarInfoComItemView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/** Adding a car: brand, then series on "carBrand", then plate and the form on "addCar", saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    /**
     * This climbs from the text to the nearest ancestor that has a click listener, since the label
     * itself may have none. The text must exist and must have such an ancestor.
     */
    private static void tap(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(View page) throws InterruptedException {
        // The toast state is reset first, so an earlier toast cannot end the wait.
        ShadowToast.reset();
        page.findViewById(R.id.mAdd).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void carIsAddedThroughBrandSeriesAndPlate() throws Exception {
        String token = AppTests.login(stand.server(), "13900003333").getString("token");
        Sdk.page().gotoPage(new PageIntent("carBrand"), false);
        PageContainerActivity brands = AppTests.followToContainer();
        View brandRoot = brands.getWindow().getDecorView();
        await(() -> findText(brandRoot, "奥迪") != null);

        tap(brandRoot, "奥迪");
        await(() -> findText(brandRoot, "A4L") != null);
        tap(brandRoot, "A4L");
        await(() -> Sdk.page().getTopPage() instanceof AddCarFragment && ((AddCarFragment) Sdk.page().getTopPage()).getView() != null);
        View form = ((AddCarFragment) Sdk.page().getTopPage()).requireView();

        // nothing filled in yet: the page's own message, nothing sent
        assertEquals("数据不完整", submit(form));

        form.findViewById(R.id.priText).performClick();
        Dialog plate = ShadowDialog.getLatestDialog();
        // The province and letter keys plus the typed 12345 make up the plate 京A12345 checked on
        // the server.
        tap(plate.getWindow().getDecorView(), "京");
        tap(plate.getWindow().getDecorView(), "A");
        plate.findViewById(R.id.finish).performClick();
        ((EditText) form.findViewById(R.id.mCarNumberEt)).setText("12345");

        form.findViewById(R.id.isNewEnergy).performClick();
        // This answer is saved as isNewNergy "0".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "否");

        form.findViewById(R.id.bugCarDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March and the saved buyDate is 2020-03-15.
        date.updateDate(2020, 2, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CarInfoComItemView) form.findViewById(R.id.numKm)).setValue("12000");

        assertEquals("添加成功", submit(form));
        // Saving also finishes the container that holds the brand page, not just the form.
        assertTrue(brands.isFinishing());

        // The car is checked against the server's list, not against the screen.
        JSONArray cars = AppTests.call(stand.server(), "POST", "/vehicle/queryVehicleList", token, "").getJSONArray("data");
        assertEquals(1, cars.size());
        JSONObject car = cars.getJSONObject(0);
        assertEquals("京A12345", car.getString("plateNum"));
        assertEquals("奥迪", car.getString("vehicleBrand"));
        assertEquals("A4L", car.getString("carSeriesName"));
        assertEquals("0", car.getString("isNewNergy"));
        assertEquals("2020-03-15", car.getString("buyDate"));
        assertEquals("12000", car.getString("usedMileage"));
    }
}
