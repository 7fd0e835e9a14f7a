package unnamed;

import android.app.Activity;
import android.content.Intent;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.iconfig.ImageNewChangeListener;
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.view.CropImageView;
import cn.com.dranevex.car.ecology.imginput.imageframe.ImageLoaderFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one image picker: the pick settings, and the file that the camera last wrote.
 */
public class ImagePicker {
    /**
     * Created with the class; getInstance and instance return this same object.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    /** The picker screen, which returns the chosen images as "result_img_list". */
    private static final String CHOOSE_ACTIVITY = "cn.brivetec.moon.imagepicker.ui.MNImageChooseActivity";

    private PhotoPickConfig config;
    /**
     * Only stored here; it stays until the next setCameraFile.
     */
    private File cameraFile;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public PhotoPickConfig getConfig() {
        return config;
    }

    /**
     * With null, getPhotoConfig falls back to the default settings.
     */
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
        // Only the path is filled in; the other fields of each bean stay unset.
        ArrayList<ImageBean> beans = new ArrayList<>();
        for (String path : selectedPaths) {
            ImageBean bean = new ImageBean();
            bean.setImgPath(path);
            beans.add(bean);
        }
        // Started by class name within this app's package, so the screen must be declared in the
        // app's manifest.
        Intent intent = new Intent().setClassName(activity, CHOOSE_ACTIVITY);
        intent.putParcelableArrayListExtra("imageBeanList", beans);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The device chooser: folders and their images, returning the chosen ones as "result_img_list". */
    private static final String GRID_ACTIVITY = "cn.brivetec.moon.imagepicker.ui.MNImageGridActivity";

    /** Receives the video picker's titled list when the user confirms it. */
    public ImageTitleListener imageTitleListener;

    /**
     * getImageLoader hands out this instance, which ImageAdapter uses for its thumbnails.
     */
    private PreviewImageLoader imageLoader = new ImageLoaderFrame();

    /** The images chosen in the current pick, shared by the picker's pages. */
    private final List<IImageBean> selectedImages = new ArrayList<>();

    /** Receives the cropped file (null when saving it failed), once. */
    public ImageCropListener imageCropListener;

    /** Receives the grouped material picker's groups when it closes, once. */
    public ImageNewChangeListener imageNewChangeListener;

    /** Receives the photo that the camera page took, once. */
    public TakePhotoListener takePhotoListener;

    /** The size previews load at; not positive means the screen's size. */
    public PreviewConfig imagePreviewConfig = new PreviewConfig();

    /**
     * This class offers no setter, so every crop uses this square configuration.
     */
    private CropConfig cropConfig = new SquareCropConfig();

    public List<IImageBean> getSelectedImages() {
        // The live list is returned, not a copy; changes through it reach every page sharing it.
        return selectedImages;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    /** Opens the preview of images at position; a confirm there answers with result 3001. */
    public void openPreview(Activity activity, ArrayList<IImageBean> images, int position) {
        Intent intent = new Intent().setClassName(activity, PREVIEW_ACTIVITY);
        // The images go under "result_img_list", the same key the picker answers with.
        intent.putParcelableArrayListExtra("result_img_list", images);
        intent.putExtra("position", position);
        // Fixed request code 3001; the calling activity must match on it in onActivityResult.
        activity.startActivityForResult(intent, 3001);
    }

    private static final String PREVIEW_ACTIVITY = "cn.brivetec.moon.imagepicker.ui.MLImagePreviewActivity";

    public static ImagePicker instance() {
        return INSTANCE;
    }

    public PreviewImageLoader getImageLoader() {
        return imageLoader;
    }

    /** The settings of the current pick, or the default ones when none were set. */
    public PhotoPickConfig getPhotoConfig() {
        // Builds a new default each call when none is set, so the result is never null.
        return config != null ? config : getDefaultConfig();
    }

    /** Nine images at most, as the app's pages ask when they give no count. */
    public PhotoPickConfig getDefaultConfig() {
        return new PhotoPickConfig() {
            public int getPhotoMaxSize() {
                return 9;
            }

            public Void getCropFile() {
                return null;
            }

            public Void getPhotoFile() {
                return null;
            }
        };
    }

    /** Opens the device chooser with the images already chosen; its list comes back under requestCode. */
    public void startImageChoose(Activity activity, List<IImageBean> selected, int requestCode) {
        Intent intent = new Intent().setClassName(activity, GRID_ACTIVITY);
        // Copied into an ArrayList, the type putParcelableArrayListExtra takes; the caller's list
        // is not changed.
        intent.putParcelableArrayListExtra("imageBeanList", new ArrayList<>(selected));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Preview width and height in pixels. */
    public static class PreviewConfig {
        public int previewWidth;
        public int previewHeight;

        public int getPreviewWidth() {
            return previewWidth;
        }

        public int getPreviewHeight() {
            return previewHeight;
        }
    }

    /** A square crop frame of 280 pixels saved at 800 by 800. */
    static class SquareCropConfig implements CropConfig {
        public int getCutWidth() {
            return 280;
        }

        public int getCutHeight() {
            return 280;
        }

        public int getOutPutWidth() {
            return 800;
        }

        public int getOutPutHeight() {
            return 800;
        }

        public boolean isSaveRectangle() {
            return true;
        }

        public CropImageView.Style getCropImageStyle() {
            return CropImageView.Style.RECTANGLE;
        }
    }
}
