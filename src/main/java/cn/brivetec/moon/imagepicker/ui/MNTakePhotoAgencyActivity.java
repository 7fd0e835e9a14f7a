/*
 * Takes one camera photo on the caller's behalf. It checks storage and camera permissions,
 * requests whichever are missing, and starts the capture with request code 1313 once both are
 * granted. Any denial shows a toast and closes the activity. When the capture succeeds, the
 * ImagePicker singleton's camera file goes to its one-shot take-photo listener and is added to the
 * gallery, and its absolute path is returned under "path".
 */
package cn.brivetec.moon.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.ImagePicker;
import unnamed.VisitPhotoPicker;

public class MNTakePhotoAgencyActivity extends ImageBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissionsAndTakePhoto();
    }

    /**
     * 检查危险权限授权，并拍照
     */
    public final void checkPermissionsAndTakePhoto() {
        // Runtime permissions exist only from API 23 (M); on older versions the install-time grant
        // is enough, so the capture starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//检查权限
            // The && makes this branch run only when both permissions are missing; if just one is
            // missing, one of the next two branches asks for it alone under its own request code.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) && PackageManager.PERMISSION_GRANTED != ContextCompat
                    .checkSelfPermission(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1000); //请求多个需要的权限
            } else if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1002);
            } else if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission
                    .CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                new VisitPhotoPicker().pickPhoto(this, 1313);
            }
        } else {
            new VisitPhotoPicker().pickPhoto(this, 1313);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Each request code matches a branch in checkPermissionsAndTakePhoto: 1000 for both
        // permissions, 1002 for storage only and 1001 for camera only.
        switch (requestCode) {
            case 1000:
                // Code 1000 needs two grants, so an empty or short grantResults, as when the
                // request is interrupted, counts as denied and closes the activity.
                if ((grantResults.length > 1 && PackageManager.PERMISSION_GRANTED == grantResults[0] && PackageManager.PERMISSION_GRANTED ==
                        grantResults[1])) {
                    new VisitPhotoPicker().pickPhoto(this, 1313);
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1002:
                if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    new VisitPhotoPicker().pickPhoto(this, 1313);
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1001:
                if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    new VisitPhotoPicker().pickPhoto(this, 1313);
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful capture under 1313 reports a file; the activity finishes below for
        // every result, including a cancelled capture, which sets no result here.
        if (resultCode == RESULT_OK && requestCode == 1313) {
            if (ImagePicker.getInstance().takePhotoListener != null) {
                ImagePicker.getInstance().takePhotoListener.onTakePhotoListener(ImagePicker.getInstance()
                        .getCameraFile());
                VisitPhotoPicker.notifyGallery(this, ImagePicker.getInstance().getCameraFile());
                // Clearing the listener makes it fire once; a later capture notifies no one until
                // a new listener is set on ImagePicker.
                ImagePicker.getInstance().takePhotoListener = null;
            }
            Intent intent = new Intent();
            // The path is returned even when no listener was set, so a caller that relies only on
            // the activity result still gets the file.
            intent.putExtra("path", ImagePicker.getInstance().getCameraFile().getAbsolutePath());
            setResult(RESULT_OK, intent);
        }
        this.finish();
    }
}
