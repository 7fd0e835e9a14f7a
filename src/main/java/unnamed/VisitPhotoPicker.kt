package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.brivetec.moon.sdk.CommonSdk
import java.io.File

/**
 * Takes a visit photo with the camera; the file it writes is ImagePicker's cameraFile.
 */
class VisitPhotoPicker {

    fun pickPhoto(context: Context?, requestCode: Int) {
        // A non-activity context opens nothing, since a result is needed.
        val activity = context as? Activity ?: return
        // The millisecond stamp keeps names apart. The internal cache is used when there is no
        // external one.
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "visit_${System.currentTimeMillis()}.jpg")
        // This is stored before the camera starts so the result handler knows where the photo
        // went.
        ImagePicker.getInstance().cameraFile = file
        // The authority must match a FileProvider in the manifest whose paths cover this folder.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        /** Where crops are saved: the app's cache folder "crop". */
        @JvmStatic
        fun getCropCacheDir(): File = File(CommonSdk.app().cacheDir, "crop").apply { mkdirs() }

        /** A photo was taken for the picker: the gallery is told of it. */
        @JvmStatic
        fun beginVisit(context: Context, picked: File?) {
            if (picked != null) notifyGallery(context, picked)
        }

        /** The picker closed without its permissions: no photo of this visit is waited for. */
        @JvmStatic
        fun endVisit() {
            ImagePicker.getInstance().cameraFile = null
        }

        /** Lets the device's media store (and so the gallery) know of the file. */
        @JvmStatic
        fun notifyGallery(context: Context, file: File) {
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
        }
    }
}
