package cn.com.dranevex.car.ecology.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.ui.MLImagePreviewActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.ImagePicker;
import unnamed.PickerConfig;

/** The preview that ImagePicker.openPreview opens: its check adds the shown image to the selection and takes it out again. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    @Test
    public void checkTogglesTheShownImageInTheSelection() {
        ImagePicker.getInstance().getSelectedImages().clear();
        ImagePicker.getInstance().setConfig(null);
        ArrayList<IImageBean> images = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            ImageBean bean = new ImageBean();
            bean.setImgPath("/sdcard/DCIM/" + name);
            images.add(bean);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().openPreview(host, images, 1);
        Intent toPreview = shadowOf(host).getNextStartedActivityForResult().intent;
        MLImagePreviewActivity preview = Robolectric.buildActivity(MLImagePreviewActivity.class, toPreview).setup().get();
        assertEquals("2/3", preview.toolbar.getTitle().toString());
        assertFalse(preview.checkBox.isChecked());

        preview.checkContainer.performClick();
        assertTrue(preview.checkBox.isChecked());
        assertEquals("/sdcard/DCIM/b.png", ImagePicker.getInstance().getSelectedImages().get(0).getImgPath());
        assertEquals("完成（1/9）", preview.confirmText.getText().toString());
        assertEquals(View.VISIBLE, preview.thumbList.getVisibility());

        preview.checkContainer.performClick();
        assertFalse(preview.checkBox.isChecked());
        assertTrue(ImagePicker.getInstance().getSelectedImages().isEmpty());
        assertEquals(View.GONE, preview.thumbList.getVisibility());
        // Nothing chosen: confirm stays on the page.
        preview.confirmText.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());

        preview.checkContainer.performClick();
        preview.confirmText.performClick();
        assertEquals(3001, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aNegativeCountFallsBackToTheDefaultNine() {
        // a page that asks for -1 pictures (an H5 page's count): nine at most, as the picker's default
        PickerConfig unlimited = new PickerConfig();
        unlimited.setPhotoMaxSize(-1);
        ImagePicker.getInstance().setConfig(unlimited);
        ImagePicker.getInstance().getSelectedImages().clear();
        ArrayList<IImageBean> images = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ImageBean bean = new ImageBean();
            bean.setImgPath("/sdcard/DCIM/" + i + ".png");
            images.add(bean);
        }
        ImagePicker.getInstance().getSelectedImages().addAll(images.subList(0, 9));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().openPreview(host, images, 9);
        MLImagePreviewActivity preview = Robolectric.buildActivity(MLImagePreviewActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("完成（9/9）", preview.confirmText.getText().toString());

        preview.checkContainer.performClick();
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.checkBox.isChecked());
        assertEquals(9, ImagePicker.getInstance().getSelectedImages().size());
        ImagePicker.getInstance().setConfig(null);
    }
}
