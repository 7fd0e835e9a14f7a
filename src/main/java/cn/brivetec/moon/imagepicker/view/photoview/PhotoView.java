package cn.brivetec.moon.imagepicker.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import cn.brivetec.moon.imagepicker.view.MNPickerView;

/**
 * The image of a preview page; the picker's image loader draws into it as into any picker cell.
 */
public class PhotoView extends MNPickerView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
