package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.ibean.impl.ImageFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore, newest first, off the main thread, and hands them to
 * the callback on the main thread as folders: first all pictures (or those of the given folder path), then one folder
 * per directory that holds them.
 */
public class ImageFolderLoader {

    public interface Callback {
        void onImageLoaded(List<ImageFolderBean> imageFolderBeanList);
    }

    public ImageFolderLoader(final AppCompatActivity activity, final String folderPath, final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolderBean> folders = load(activity, folderPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(folders);
                    }
                });
            }
        }).start();
    }

    public static List<ImageFolderBean> load(AppCompatActivity activity, String onlyFolder) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        List<ImageBean> all = new ArrayList<>();
        Map<String, List<ImageBean>> byFolder = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) continue;
                    String folderPath = new File(path).getParent();
                    if (onlyFolder != null && !onlyFolder.equals(folderPath)) continue;
                    ImageBean bean = new ImageBean();
                    bean.setImgPath(path);
                    bean.setImgName(cursor.getString(1));
                    bean.setImgCreateTime(cursor.getLong(2));
                    bean.setImgSize(cursor.getLong(3));
                    bean.setImgType(cursor.getString(4));
                    all.add(bean);
                    if (!byFolder.containsKey(folderPath)) byFolder.put(folderPath, new ArrayList<ImageBean>());
                    byFolder.get(folderPath).add(bean);
                }
            } finally {
                cursor.close();
            }
        }
        List<ImageFolderBean> folders = new ArrayList<>();
        if (all.isEmpty()) return folders;
        folders.add(folder("所有图片", onlyFolder, all));
        for (Map.Entry<String, List<ImageBean>> entry : byFolder.entrySet()) {
            folders.add(folder(new File(entry.getKey()).getName(), entry.getKey(), entry.getValue()));
        }
        return folders;
    }

    private static ImageFolderBean folder(String name, String path, List<ImageBean> images) {
        ImageFolderBean folder = new ImageFolderBean();
        folder.setFolderName(name);
        folder.setFolderPath(path);
        folder.setImageBean(images.get(0));
        folder.setImageBeanList(images);
        return folder;
    }
}
