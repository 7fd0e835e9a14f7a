package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.brivetec.moon.sdk.base.Sdk
import java.io.File

/**
 * Between picture uris (file, MediaStore, other providers) and local files.
 */
object ImageFileUtil {

    /**
     * The local file of a picture: a file uri's path, the path MediaStore keeps for it, or else a
     * copy of its content in the image cache dir; null when it cannot be read.
     */
    fun getImagePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A file uri already names the path, so no lookup or copy is needed.
        if ("file" == uri.scheme) return uri.path
        // A provider that exposes the DATA column gives the original path without copying.
        dataPath(context, uri)?.let { return it }
        var copy: File? = null
        tryCatch({
            // When no stream can be opened, copy stays null and null is returned.
            context.contentResolver.openInputStream(uri)?.use { input ->
                copy = File(getImageCacheDir(context), "${System.currentTimeMillis()}.jpg")
                copy!!.outputStream().use { input.copyTo(it) }
            }
        })
        return copy?.absolutePath
    }

    /**
     * The path of a file or MediaStore uri, "" when it has none.
     */
    fun getFilePath(uri: Uri?): String {
        if (uri == null) return ""
        if ("file" == uri.scheme) return uri.path ?: ""
        // Falls back to the uri's own path, then to "", so the result is never null.
        return dataPath(Sdk.app(), uri) ?: uri.path ?: ""
    }

    /**
     * MediaStore's uri of the picture at this path, or a file uri when MediaStore does not hold it.
     */
    fun getImageUri(context: Context, path: String): Uri = getImageUri(context, File(path))

    fun getImageUri(context: Context, file: File): Uri {
        tryCatch({
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "=?", arrayOf(file.absolutePath), null
            )?.use {
                // Only the first matching row is used.
                if (it.moveToFirst()) {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
                }
            }
        })
        // Also reached when the query gives no cursor or no row.
        return Uri.fromFile(file)
    }

    /**
     * The uri a camera writes its photo to: a MediaStore entry from Q on, else a file in the
     * external cache handed out by the FileProvider. It is kept in takePictureUri (and the file in
     * takePictureFile) for the camera's result.
     */
    fun createImagePathUri(context: Context): Uri? {
        val fileName = "${System.currentTimeMillis()}.jpg"
        // From Q on the photo goes through MediaStore, so only takePictureUri is set, not
        // takePictureFile.
        takePictureUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            // Without an external cache dir no uri is returned and takePictureUri is not assigned.
            val dir = context.externalCacheDir ?: return null
            takePictureFile = File(dir, fileName)
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            FileProvider.getUriForFile(context, "cn.com.dranevex.car.ecology.fileprovider", takePictureFile!!)
        }
        return takePictureUri
    }

    private fun dataPath(context: Context, uri: Uri): String? {
        tryCatch({
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                // A column the provider lacks gives -1, which counts as no path.
                val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0 && it.moveToFirst()) return it.getString(index)
            }
        })
        return null
    }
}
