package unnamed;

import android.app.Activity;
import android.content.Intent;

import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's one image picker: the pick settings, and the file that the camera last wrote.
 */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    /** The picker screen, which returns the chosen images as "result_img_list". */
    private static final String CHOOSE_ACTIVITY = "cn.brivetec.moon.imagepicker.ui.MNImageChooseActivity";

    private PhotoPickConfig config;
    private File cameraFile;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public PhotoPickConfig getConfig() {
        return config;
    }

    public void setConfig(PhotoPickConfig config) {
        this.config = config;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    public void setCameraFile(File cameraFile) {
        this.cameraFile = cameraFile;
    }

    /**
     * Opens the picker with the images already chosen (by path); its result comes back to the
     * activity under requestCode.
     */
    public void pickImages(Activity activity, ArrayList<String> selectedPaths, int requestCode) {
        ArrayList<ImageBean> beans = new ArrayList<>();
        for (String path : selectedPaths) {
            ImageBean bean = new ImageBean();
            bean.setImgPath(path);
            beans.add(bean);
        }
        Intent intent = new Intent().setClassName(activity, CHOOSE_ACTIVITY);
        intent.putParcelableArrayListExtra("imageBeanList", beans);
        activity.startActivityForResult(intent, requestCode);
    }
}
