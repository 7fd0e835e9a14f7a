package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a visit photo with the camera; the file it writes is ImagePicker's cameraFile.
 */
class VisitPhotoPicker {

    fun pickPhoto(context: Context?, requestCode: Int) {
        val activity = context as? Activity ?: return
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "visit_${System.currentTimeMillis()}.jpg")
        ImagePicker.getInstance().cameraFile = file
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }
}
