package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.brivetec.moon.imagepicker.view.MNPickerView;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * A picker cell as the image loader's target: the loaded image goes into the cell's image.
 */
public class PickerImageAware extends ViewAware {

    public PickerImageAware(MNPickerView pickerView) {
        super(pickerView);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ((ImageView) ((MNPickerView) view).getChildAt(0)).setImageDrawable(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((MNPickerView) view).setImageBitmap(bitmap);
    }
}
