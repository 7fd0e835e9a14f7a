/*
 * Lets the user take or pick a photo, optionally crop it, and returns the image path and Uri to
 * the caller as a PortraitBean under "picture_result". onCreate registers the result launchers
 * first, then requests camera and storage permissions. Granting them lets selectPhotoSource open
 * the camera or the album according to mPhotoSource, and a refusal closes the activity. Both
 * pickers start through startActivityForResult with request code 18 for the camera and 17 for the
 * album, so their results reach onActivityResult. Crop settings, the photo source and
 * takePictureUri are read from the imgselectcrop package.
 */
package cn.com.dranevex.car.ecology.page.person

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.requestPermission
import cn.com.dranevex.car.ecology.util.imgselectcrop.CropImage
import cn.com.dranevex.car.ecology.util.imgselectcrop.CropRequest
import cn.com.dranevex.car.ecology.util.imgselectcrop.ImageFileUtil
import cn.com.dranevex.car.ecology.util.imgselectcrop.PortraitBean
import cn.com.dranevex.car.ecology.util.imgselectcrop.SelectPicture
import cn.com.dranevex.car.ecology.util.imgselectcrop.TakeCamera
import cn.com.dranevex.car.ecology.util.imgselectcrop.mCropEnabled
import cn.com.dranevex.car.ecology.util.imgselectcrop.mCropHeight
import cn.com.dranevex.car.ecology.util.imgselectcrop.mCropWidth
import cn.com.dranevex.car.ecology.util.imgselectcrop.graterThanQ
import cn.com.dranevex.car.ecology.util.imgselectcrop.onActivityResult
import cn.com.dranevex.car.ecology.util.imgselectcrop.mPhotoSource
import cn.com.dranevex.car.ecology.util.imgselectcrop.mRatioHeight
import cn.com.dranevex.car.ecology.util.imgselectcrop.mRatioWidth
import cn.com.dranevex.car.ecology.util.imgselectcrop.takePictureUri
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.log.LogUtil
import java.io.File

class PhotoSelectorActivity : AppCompatActivity() {

    /**
     * Holds the image sent to the crop step; the crop callback resolves its file path from this
     * Uri, not from the crop output.
     */
    private var imageUri: Uri? = null

    /**
     * Registered only when graterThanQ() returns true, so it is null otherwise.
     */
    var cropImage: ActivityResultLauncher<CropRequest>? = null

    var startCameraRe: ActivityResultLauncher<Unit>? = null

    var startAlbumRe: ActivityResultLauncher<Unit>? = null

    /**
     * Passed to requestPermission in onCreate; a photo source opens only if the callback receives
     * true.
     */
    val permissions = mutableListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Opens the system image picker with request code 17; the chosen image comes back through
     * onActivityResult.
     */
    fun pickFromAlbum() {
        if (graterThanQ()) {
            // “image/*”表示可选择各种格式的图片
            val i = Intent(Intent.ACTION_PICK).setType("image/*")
            startActivityForResult(i, 17)
        } else {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "image/*"
            try {
                // A launch failure is caught and discarded here.
                startActivityForResult(intent, 17)
            } catch (e: Exception) {

            }
        }
    }

    //选择相片来源 图库或拍照
    fun selectPhotoSource() = when (mPhotoSource) {
        // Value 1 opens the camera and 2 opens the album; any other value opens neither.
        1 -> {
            startCamera()
        }
        2 -> {
            pickFromAlbum()
        }

        else -> {
        }
    }

    /**
     * Called from onCreate, because registerForActivityResult must run before the activity is
     * started.
     */
    fun registerResultLaunchers() {
        if (graterThanQ()) {
            cropImage = registerForActivityResult(CropImage()) {
                if (it.isSuccess()) {
                    // The path comes from imageUri, the image that was sent to the crop step.
                    val filePath = ImageFileUtil.getImagePath(this, imageUri)
                    setResultAndFinish(filePath)
                    return@registerForActivityResult
                }
                // A failed or cancelled crop ends the activity with RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            // Uses the same FileProvider authority that startCamera uses.
            startCameraRe = registerForActivityResult(TakeCamera("cn.com.dranevex.car.ecology.fileprovider")) {
                if (it.isSuccess) {
                    // With cropping on, the captured Uri is stored in imageUri and sent to the
                    // crop launcher with the configured ratio and output size. Otherwise the image
                    // path is returned at once.
                    if (mCropEnabled) {
                        it.uri?.let { uri ->
                            imageUri = uri
                            imageUri?.let { uri ->
                                cropImage?.launch(
                                    CropRequest(
                                        uri,
                                        mRatioWidth,
                                        mRatioHeight,
                                        mCropWidth,
                                        mCropHeight
                                    )
                                )
                            }
                        }
                    } else {
                        val imagePath = ImageFileUtil.getImagePath(this, it.uri)
                        setResultAndFinish(imagePath)
                    }
                    // This return skips the cancel handling below.
                    return@registerForActivityResult
                }
                setResult(Activity.RESULT_CANCELED)
                finish()

            }
        }
        // Registered whatever graterThanQ() returns.
        startAlbumRe = registerForActivityResult(SelectPicture()) {
            if (it.isSuccess) {
                // Works like the camera callback: when cropping is on, the picked Uri goes to the
                // crop step, and otherwise its path is returned directly.
                if (mCropEnabled) {
                    it.uri?.let { resultUri ->
                        imageUri = resultUri
                        imageUri?.let { uri ->
                            cropImage?.launch(
                                CropRequest(
                                    uri,
                                    mRatioWidth,
                                    mRatioHeight,
                                    mCropWidth,
                                    mCropHeight
                                )
                            )
                        }
                    }

                } else {
                    val imagePath = ImageFileUtil.getImagePath(this, it.uri)
                    setResultAndFinish(imagePath)
                }
                return@registerForActivityResult
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }


    /**
     * Creates a target Uri for the capture, stores it in takePictureUri and launches the camera
     * with request code 18.
     */
    fun startCamera() {
        //构建文件名
        if (graterThanQ()) {
            // The file name is the current time in milliseconds, e.g. a reading of 1234 gives
            // "1234.jpg".
            val fileName = "${System.currentTimeMillis()}.jpg"
            // On API 29 and above the photo is a new MediaStore row under DCIM. Below that it is a
            // file in the external cache directory, exposed through FileProvider.
            val photoUri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } else {
                val imagePath = getExternalCacheDir()!!.absolutePath
                val imageFile = File(imagePath, fileName)
                FileProvider.getUriForFile(this, "cn.com.dranevex.car.ecology.fileprovider", imageFile)
            }
            takePictureUri = photoUri
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, 18)
        } else {
            // If createImagePathUri yields null, a 开启相机失败 toast is shown instead of opening the
            // camera.
            ImageFileUtil.createImagePathUri(this)?.let {
                try {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                        putExtra(MediaStore.EXTRA_OUTPUT, it)
                    }
                    startActivityForResult(intent, 18)
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            } ?: ToastUtil.show("开启相机失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // finish() does not return, so the shared helper below still runs after a cancelled
        // result.
        if (resultCode == AppCompatActivity.RESULT_CANCELED) {
            if (requestCode == 17 || requestCode == 18 || requestCode == 19) {
                finish()
            }
        }
        // The imgselectcrop helper turns the request and result into an image path. A null or
        // empty path makes setResultAndFinish do nothing.
        setResultAndFinish(onActivityResult(this, requestCode, resultCode, data))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)
        // Launchers are registered before the permission request, so they exist before any result
        // can arrive.
        registerResultLaunchers()
        requestPermission(this, permissions) {
            if (it) {
                selectPhotoSource()
            } else {
                finish()
            }
        }
    }

    /**
     * Returns the image only for a non-empty path. Otherwise it sets no result and leaves the
     * activity open.
     */
    fun setResultAndFinish(picturePath: String?) {
        if (!TextUtils.isEmpty(picturePath)) {
            val pictureResult = PortraitBean()
            pictureResult.path = picturePath
            // Records whether cropping was enabled when this result was produced.
            pictureResult.isCut = mCropEnabled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above the Uri is looked up from the path through ImageFileUtil.
                // Below that, a file Uri is built directly from the path.
                pictureResult.uri = ImageFileUtil.getImageUri(this, picturePath!!)
            } else {
                pictureResult.uri = Uri.fromFile(File(picturePath!!))
            }
            val intent = Intent()
            // The PortraitBean is stored in the intent as an extra, so it must be Parcelable or
            // Serializable.
            intent.putExtra("picture_result", pictureResult)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
