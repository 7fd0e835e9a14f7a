/*
 * Shows a single image in a crop view and saves the cropped result. With a "location_url" extra
 * the image at that path is decoded right away; without it the activity checks permissions,
 * launches the camera with request code 500, and decodes the camera file in onActivityResult.
 * Confirm asks the crop view to save into the crop cache directory at the crop config's output
 * size. The save callbacks notify ImagePicker's one-shot crop listener, set the activity result
 * (the saved path under "location_deal_url" on success) and finish.
 */
package cn.brivetec.moon.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.brivetec.moon.imagepicker.R;

import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.view.CropImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import unnamed.ExifHelper;
import unnamed.ImagePicker;
import unnamed.VisitPhotoPicker;

public class MLTakePhotoActivity extends ImageBaseActivity implements CropImageView.OnBitmapSaveCompleteListener {

    public CropImageView cropView;

    public TextView confirmText;

    /**
     * Set once a camera result has been decoded and shown.
     */
    public boolean photoTaken;
    /**
     * location image url before dealing with
     */
    public String locationUrl;
    /**
     * Decoded source image, kept so onDestroy can recycle it.
     */
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagepicker_take_photo);

        // Camera flow starts before the views are initialized; the photo arrives later through
        // onActivityResult, by which time initCropView has set up the crop view.
        if (getIntent().getStringExtra("location_url") != null) {
            locationUrl = getIntent().getStringExtra("location_url");
        } else {
            checkPermissionsAndCapture();
        }
  
        initViews();

        initCropView();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.pic_takephoto));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmText = findViewById(R.id.confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Output width, height and whether to save a rectangle come from the crop config;
                // the outcome comes back through onBitmapSaveSuccess or onBitmapSaveError,
                // registered in initCropView.
                cropView.saveBitmapToFile(VisitPhotoPicker.getCropCacheDir(),
                        ImagePicker.getInstance().getCropConfig().getOutPutWidth(), ImagePicker.getInstance().getCropConfig().getOutPutHeight(),
                        ImagePicker.getInstance().getCropConfig().isSaveRectangle());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final void openCamera() {
        VisitPhotoPicker picker = new VisitPhotoPicker();
        // Request code 500 is the one handled in onActivityResult.
        picker.pickPhoto(this, 500);
    }

    public final void checkPermissionsAndCapture() {
        // Below API 23 permissions are granted at install, so the camera opens directly. On newer
        // versions the request code tells onRequestPermissionsResult what was asked: 1000 for
        // both, 1002 for storage only, 1001 for camera only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1000);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        1002);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        1001);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A grant opens the camera; any denial shows a toast and closes the activity. For 1000
        // both results must be granted, read at indices 0 and 1 in the order requested: storage,
        // then camera.
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1000:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * re-applies the crop settings after the state is restored
     *
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cropView.setFocusHeight(ImagePicker.getInstance().getCropConfig().getCutHeight());
        cropView.setFocusWidth(ImagePicker.getInstance().getCropConfig().getCutWidth());
        cropView.setOnBitmapSaveCompleteListener(this);
        cropView.setFocusStyle(ImagePicker.getInstance().getCropConfig().getCropImageStyle());
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

    /**
     * Focus size and style come from the crop config, and the save listener is registered before
     * any save can start. A preset path is shown immediately; the camera path waits for
     * onActivityResult.
     */
    public final void initCropView() {
        cropView = findViewById(R.id.cv_crop_image);
        cropView.setFocusHeight(ImagePicker.getInstance().getCropConfig().getCutHeight());
        cropView.setFocusWidth(ImagePicker.getInstance().getCropConfig().getCutWidth());
        cropView.setOnBitmapSaveCompleteListener(this);
        cropView.setFocusStyle(ImagePicker.getInstance().getCropConfig().getCropImageStyle());
        if (locationUrl != null && !locationUrl.equals("")) {
            showImage(locationUrl);
        }
    }

    @Override
    public void onBitmapSaveSuccess(File file) {
        ImageBean i = new ImageBean();
        i.setImgPath(file.getAbsolutePath());

        Intent intent = new Intent();
        // Gallery is told about the new file before the crop listener runs.
        VisitPhotoPicker.notifyGallery(this, file);

        // Listener is notified and then cleared, so it fires for a single crop only.
        if (ImagePicker.getInstance().imageCropListener != null) {
            ImagePicker.getInstance().imageCropListener.onImageCropListener(file);
            ImagePicker.getInstance().imageCropListener = null;
        }

        // Caller reads the saved absolute path from "location_deal_url".
        intent.putExtra("location_deal_url", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBitmapSaveError(File file) {
        // On failure the listener receives null and the caller gets RESULT_CANCELED with no data.
        if (ImagePicker.getInstance().imageCropListener != null) {
            ImagePicker.getInstance().imageCropListener.onImageCropListener(null);
            ImagePicker.getInstance().imageCropListener = null;
        }
        setResult(RESULT_CANCELED);
        finish();
    }


    public final void showImage(String url) {
        // Two-pass decode: the first pass reads only the dimensions, the second decodes with a
        // sample size fitted to the screen, so large photos are not decoded at full resolution.
        // The bitmap is then rotated by the image's EXIF rotation before display.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        options.inSampleSize = calculateSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;  // Decode bitmap with inSampleSize set
        bitmap = BitmapFactory.decodeFile(url, options);

        cropView.setImageBitmap((cropView.rotate(bitmap, ExifHelper.getRotationDegree(url))));
    }

    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        // Divides the longer side by its matching limit using integer division. A 4000x3000 photo
        // on a 1080x1920 screen gives 4000/1080 = 3, while an 800x600 image within bounds keeps 1.
        // A quotient of 0 is handled by BitmapFactory as 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = width / reqWidth;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference held by the crop view and frees the bitmap's pixel memory.
        if (cropView != null){
            cropView.setOnBitmapSaveCompleteListener(null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    //获得照片后开始裁剪图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 500:
                // On success the photo is read from ImagePicker's camera file; a cancel shows a
                // short toast and closes the activity, since there is nothing to crop.
                if (resultCode == RESULT_OK) {
                    showImage(ImagePicker.getInstance().getCameraFile().getAbsolutePath());
                    photoTaken = true;
                } else {
                    Toast.makeText(this, "拍照取消", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
