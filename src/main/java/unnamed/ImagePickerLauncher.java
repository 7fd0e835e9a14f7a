package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the video picker for one tab of a titled list; the picked video comes back through
 * ImagePicker's imageTitleListener. A negative request code starts it without a result.
 */
public class ImagePickerLauncher {
    private static final String VIDEO_PICKER = "com.brivetec.component.videopicker.ui.MNVideoPickerActivity";

    public static void launch(Context context, List<IImageTitleBean> titleBeanList, int tabPosition, int requestCode) {
        Intent intent = new Intent().setClassName(context, VIDEO_PICKER);
        // Copied into an ArrayList of Parcelable, the type putParcelableArrayListExtra takes.
        intent.putParcelableArrayListExtra("titleBeanList", new ArrayList<Parcelable>(titleBeanList));
        intent.putExtra("tabPosition", tabPosition);
        // A result needs both a non-negative code and an Activity; otherwise the picker starts
        // plainly and the code is dropped.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // A context that is not an activity has no task to join, so Android requires
                // NEW_TASK to start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
