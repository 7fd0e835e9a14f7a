/*
 * Drives image acquisition for PhotoSelectorActivity. getPortrait reads the shared mPhotoSource
 * and starts either the camera or the gallery, which can be followed by a crop. From API 30
 * (graterThanQ) each step uses an ActivityResultContract whose callback finishes the activity
 * itself. Below that, the flow uses startActivityForResult with request codes 17 (gallery), 18
 * (camera) and 19 (crop), and the activity must forward its results to onActivityResult, which
 * either starts the crop step or returns the image path. The top-level mutable variables are
 * process-wide state read by all these steps, so they must be set before getPortrait is called.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import cn.com.dranevex.car.ecology.page.person.PhotoSelectorActivity
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.log.LogUtil
import java.io.Closeable
import java.io.File

/**
 * Output size and aspect ratio passed to ImgCropUtil.crop when mCropEnabled is true; they are
 * shared by every caller in the process.
 */
var mCropWidth = 200
var mCropHeight = 200
var mRatioWidth = 1
var mRatioHeight = 1
var mCropEnabled = false
/**
 * Selects what getPortrait launches: 1 for the camera, 2 for the gallery, and any other value does
 * nothing.
 */
var mPhotoSource = 0
/**
 * onActivityResult case 18 reads takePictureUri as the captured image, and case 19 reads
 * cropPictureTempUri as the crop output; neither is assigned in this file, so both must be set
 * before those results arrive.
 */
var takePictureUri: Uri? = null
var cropPictureTempUri: Uri? = null

/**
 * Used below Android Q as the captured image's path and as the file handed to the media scanner.
 */
var takePictureFile: File? = null

/**
 * Camera branch of getPortrait. From API 30, TakeCamera creates its own output URI, and the
 * callback either crops via cropForR or finishes with the resolved path, finishing with
 * RESULT_CANCELED on failure; below API 30 the capture result arrives later in onActivityResult
 * under code 18.
 */
private fun PhotoSelectorActivity.takePhoto() {
    if (graterThanQ()) {
        this.registerForActivityResult(TakeCamera("cn.com.dranevex.car.ecology.fileprovider")) {
            if (it.isSuccess) {
                if (mCropEnabled) {
                    ImgCropUtil.cropForR(this, it.uri!!)
                } else {
                    this.setResultAndFinish(ImageFileUtil.getImagePath(this@takePhoto, it.uri))
                }
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }.launch(null)
    } else {
        // A null URI means no output location could be created, so the camera is not started and a
        // toast is shown instead.
        val imagePathUri = ImageFileUtil.createImagePathUri(this)

        if (imagePathUri != null) {
            try {
                val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri)
                // 18: take photo
                startActivityForResult(intentFromCapture, 18)
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        } else {
            ToastUtil.show("开启相机失败")
        }
    }
}

/**
 * Handles the results for devices below API 30. Returns the image path only when one is ready now;
 * it returns null when resultCode is not RESULT_OK, when a crop activity was started instead (the
 * path then arrives later under code 19), or for any other request code.
 */
fun onActivityResult(activity: PhotoSelectorActivity, requestCode: Int, resultCode: Int, data: Intent?): String? {

    var imagePath: String? = null

    if (resultCode == Activity.RESULT_OK) {
        when (requestCode) {
            // picked from gallery
            17 -> {
                // data!! assumes the picker returned an intent; the crop is requested with code
                // 19, so its result comes back through this same function.
                val selectedUri = data!!.data
                if (mCropEnabled) {
                    try {
                        activity.startActivityForResult(
                            ImgCropUtil.crop(
                                activity,
                                selectedUri!!,
                                mCropWidth,
                                mCropHeight,
                                mRatioWidth,
                                mRatioHeight
                            ), 19
                        )
                    } catch (e: Exception) {
                        LogUtil.e(e)
                    }

                } else {
                    imagePath = ImageFileUtil.getImagePath(activity, selectedUri)
                }

            }
            // taken with the camera
            18 -> {
                // The camera was given EXTRA_OUTPUT, so the image is read from the shared
                // takePictureUri rather than from data.
                val uri = takePictureUri
                if (mCropEnabled) {
                    try {
                        activity.startActivityForResult(
                            ImgCropUtil.crop(activity, uri!!, mCropWidth, mCropHeight, mRatioWidth, mRatioHeight),
                            19
                        )
                    } catch (e: Exception) {
                        LogUtil.e(e)
                    }
                } else {
                    // On API 29 the URI is resolved to a path; below it the file path is used
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imagePath = ImageFileUtil.getImagePath(activity, uri)
                    } else {
                        imagePath = takePictureFile!!.absolutePath
                    }
                }
                // Runs whether or not a crop was started, so below Q the new file is announced to
                // the media scanner and shows up in the gallery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val file = Uri.fromFile(takePictureFile)
                    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file))
                }
            }

            // cropped
            19 -> {
                // From API 30 this branch also finishes the activity with the path, besides
                // returning it.
                if (graterThanQ()) {
                    val path = ImageFileUtil.getImagePath(activity, cropPictureTempUri)
                    activity.setResultAndFinish(path)
                    imagePath = path
                } else {
                    val uri = cropPictureTempUri
                    if (uri != null) {
                        ImgCropUtil.dealCrop(activity, uri)
                        imagePath = File(uri.path!!).absolutePath
                    }
                }

            }
        }
    }

    return imagePath
}

fun getPortrait(activity: PhotoSelectorActivity) {
    when (mPhotoSource) {
        1 -> activity.takePhoto()
        2 -> pickPicture(activity)
        else -> {
        }
    }
}

/**
 * Gallery branch of getPortrait, mirroring takePhoto: SelectPicture with a callback from API 30,
 * otherwise ACTION_PICK on the external images collection with code 17.
 */
private fun pickPicture(activity: PhotoSelectorActivity) {
    if (graterThanQ()) {
        activity.registerForActivityResult(SelectPicture()) {
            if (it.isSuccess) {
                if (mCropEnabled) {
                    ImgCropUtil.cropForR(activity, it.uri!!)
                } else {
                    activity.setResultAndFinish(ImageFileUtil.getImagePath(activity, it.uri))
                }
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }.launch(null)
    } else {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        try {
            // 17: pick from gallery
            activity.startActivityForResult(intent, 17)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
}

/**
 * Builds an intent for the system crop action. aspectX/aspectY set the crop frame ratio and
 * outputX/outputY set the output size; the result is written to the URI in the output extra.
 */
fun createCropIntent(
    context: Context,
    aspectX: Int,
    aspectY: Int,
    outputX: Int,
    outputY: Int,
    uri: Uri?
): Intent {

    var aspectXTmp = aspectX
    var aspectYTmp = aspectY
    val intent = Intent("com.android.camera.action.CROP")
    intent.setDataAndType(uri, "image/*")
    /** 是否可裁剪  */
    intent.putExtra("crop", "true")
    /** 宽高的比列  */
    when {
        // This uses integer division, so 3 and 2 give 3 / 2 = 1. Any ratio whose quotient
        // truncates to 1, not only 1:1, takes this branch on HUAWEI devices; aspectY 0 is tested
        // first so the division never runs on zero.
        aspectYTmp != 0 && aspectXTmp / aspectYTmp == 1 && Build.MANUFACTURER == "HUAWEI" -> {
            aspectXTmp = 9998
            aspectYTmp = 9999
        }
    }
    intent.putExtra("aspectX", aspectXTmp)
    intent.putExtra("aspectY", aspectYTmp)
    /** 裁剪区的宽高  */
    intent.putExtra("outputX", outputX)
    intent.putExtra("outputY", outputY)
    intent.putExtra("scale", true)
    intent.putExtra("scaleUpIfNeeded", true)

    // Lets the crop activity read the source uri set as the intent data.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    val fileName = StringBuffer("file:///")
        .append(getImageCacheDir(context))
        .append(File.separator)
        .append(System.currentTimeMillis())
        .append(".jpg")
        .toString()

    val tempUri: Uri?
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        tempUri =
            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
        if (tempUri != null) {
            intent.clipData = ClipData.newRawUri("output", tempUri)
        }
    } else {
        tempUri = Uri.parse(fileName)
    }

    context.grantUriPermission(
        context.packageName,
        tempUri,
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    )
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    intent.putExtra("outputFormat", "JPEG")// 图片格式
    intent.putExtra("noFaceDetection", true)// 取消人脸识别
    intent.putExtra("output", tempUri)
    // With return-data false, the cropper writes the image to output instead of putting a bitmap
    // in the result.
    intent.putExtra("return-data", false)

    return intent
}

/**
 * Returns the external app pictures directory when external storage is mounted, otherwise the
 * internal cache; the !! throws if getExternalFilesDir returns null.
 */
fun getImageCacheDir(context: Context): String {
    return if (Environment.MEDIA_MOUNTED ==
        Environment.getExternalStorageState()
    ) {
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path
    } else {
        context.cacheDir.path
    }
}

/**
 * Runs tryBlock and catches any Throwable, including Errors; it logs the message, then passes the
 * Throwable to catchBlock, which does nothing by default.
 */
inline fun tryCatch(tryBlock: () -> Unit, catchBlock: (Throwable) -> Unit = {}) {
    try {
        tryBlock()
    } catch (e: Throwable) {
        LogUtil.e(e.toString())
        catchBlock(e)
    }
}

/**
 * Does nothing on a null receiver; an exception from close is logged and not rethrown.
 */
fun Closeable?.safeClose() {
    if (this != null) {
        try {
            close()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
}

/**
 * True from API 30 (R) up; this is the cutoff for the contract-based flows and for deleting a
 * cancelled camera entry.
 */
fun graterThanQ(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
