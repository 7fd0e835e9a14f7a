/*
 * Builds and runs image crops and decodes their output. crop returns an intent for the caller to
 * start and stores that intent's output uri in cropPictureTempUri. cropForR registers a one-shot
 * CropImage launcher and finishes the activity with the outcome, reading the mRatio and mCrop
 * values that PhotoSelectUtils.selectPortrait sets, so selectPortrait must run first. dealCrop
 * reads a uri into a Bitmap.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import cn.com.dranevex.car.ecology.page.person.PhotoSelectorActivity
import java.io.File
import java.io.FileNotFoundException

object ImgCropUtil {
    fun crop(activity: Activity, mUri: Uri, w1: Int, h1: Int, aspectX1: Int, aspectY1: Int): Intent {
        var cropWidth = w1
        var cropHeight = h1
        // Both sides reset together: w1=0 and h1=300 becomes 480x480.
        if (w1 == 0 || h1 == 0) {
            cropWidth = 480
            cropHeight = 480
        }
        var ratioWidth = aspectX1
        var ratioHeight = aspectY1
        if (aspectX1 == 0 || aspectY1 == 0) {
            ratioWidth = 1
            ratioHeight = 1
        }
        var activityResultUri = mUri
        // A uri containing this gallery authority is turned into a file path and rebuilt as a new
        // image uri before the crop intent is made.
        if(mUri.toString().contains("com.miui.gallery.open")){
            activityResultUri = ImageFileUtil.getImageUri(activity, File(ImageFileUtil.getFilePath(mUri)))
        }
        val intent = createCropIntent(activity, ratioWidth, ratioHeight, cropWidth, cropHeight, activityResultUri)

        val output = intent.extras?.get("output")
        // The cast throws if the intent carries no Uri under "output".
        cropPictureTempUri = output as Uri
        return intent
    }

    fun cropForR(activity: PhotoSelectorActivity, uri: Uri) {
        lateinit var launch: ActivityResultLauncher<CropRequest>
        // The callback unregisters the launcher first, so each call registers under the same key
        // and the launcher is used once.
        launch = activity.activityResultRegistry.register("cropForR", CropImage()) { result ->
            launch.unregister()
            if (result.isSuccess()) {
                // On success the returned path comes from the source uri, not from the crop
                // output.
                val path = ImageFileUtil.getImagePath(activity, uri)
                activity.setResultAndFinish(path)
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }

        launch.launch(CropRequest(uri, mRatioWidth, mRatioHeight, mCropWidth, mCropHeight))
    }

    fun dealCrop(context:Context,uri: Uri):Bitmap?{
        var bitmap:Bitmap? = null
        try {
            var stream = context.contentResolver.openInputStream(uri)
            // Only FileNotFoundException is caught. decodeStream yields null when the data cannot
            // be decoded.
            bitmap = BitmapFactory.decodeStream(stream)
        } catch (e: FileNotFoundException) {
            bitmap = null
            e.printStackTrace()
        }
        return bitmap
    }
}
