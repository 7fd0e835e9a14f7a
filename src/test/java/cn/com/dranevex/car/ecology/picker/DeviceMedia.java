package cn.com.dranevex.car.ecology.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/** The device's MediaStore for a test: the files a run puts on the device, one row each, under the "media" authority. */
public class DeviceMedia extends ContentProvider {

    static final List<Object[]> images = new ArrayList<>();
    static final List<Object[]> videos = new ArrayList<>();
    /** The thread of the last query. */
    static volatile Thread queriedOn;

    public static void install() {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** A small PNG written to [file], with its MediaStore row. */
    public static File putImage(File file, long dateAdded) throws Exception {
        png(file);
        images.add(new Object[] {file.getPath(), file.getName(), dateAdded, file.length(), "image/png"});
        return file;
    }

    /** A small PNG written to [file], without a MediaStore row. */
    public static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void putVideo(String path, long dateAdded, long durationMs, long size, int id) {
        videos.add(new Object[] {path, new File(path).getName(), dateAdded, durationMs, size, id});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        queriedOn = Thread.currentThread();
        boolean video = uri.getPath().contains("video");
        String[] columns = video
                ? new String[] {"_data", "_display_name", "date_added", "duration", "_size", "_id"}
                : new String[] {"_data", "_display_name", "date_added", "_size", "mime_type"};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Object[]> rows = new ArrayList<>(video ? videos : images);
        rows.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
