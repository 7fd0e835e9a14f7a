/*
 * Activity result contract for the camera. createIntent chooses the output URI and keeps it in the
 * uri field, and parseResult ignores the returned intent and reports that stored URI. A preset
 * intent is returned as-is, with its EXTRA_OUTPUT taken as the URI. On failure from API 30, the
 * stored URI is deleted through the content resolver, so a cancelled capture leaves no empty
 * entry. One instance tracks one capture at a time, since each createIntent overwrites uri.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import java.io.File

class TakeCamera @JvmOverloads constructor(
    private val authorities: String,
    private val opened: Boolean = true,
    private var intent: Intent? = null
) : ActivityResultContract<Unit, TakeResult>() {
    var uri: Uri? = null
    lateinit var context: Context

    override fun createIntent(context: Context, input: Unit?): Intent {
        intent?.let {
            // The cast throws if the preset intent has no EXTRA_OUTPUT. context stays unset on
            // this path, and parseResult only reads it inside tryCatch.
            uri = it.extras?.get(MediaStore.EXTRA_OUTPUT) as Uri
            return it
        }
        this.context = context
        val fileName = "${System.currentTimeMillis()}.jpg"
        // From API 29 with opened true, a MediaStore row in DCIM is inserted; otherwise a
        // FileProvider URI for a file in the external cache dir is used, which requires
        // authorities to match a declared provider.
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && opened) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            FileProvider.getUriForFile(
                context,
                authorities,
                File(context.externalCacheDir!!.absolutePath, fileName)
            )
        }
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
    }


    override fun parseResult(resultCode: Int, intent: Intent?): TakeResult {

        return if (resultCode == Activity.RESULT_OK) {
            TakeResult(uri, resultCode == Activity.RESULT_OK)

        } else {
            // Deletion only runs from API 30; errors, including an unset context, are caught and
            // logged by tryCatch.
            if (uri != null && graterThanQ()) {
                tryCatch({

                        context.contentResolver.delete(uri!!, null, null)

                })
            }
            TakeResult(null, false)
        }

    }

}
