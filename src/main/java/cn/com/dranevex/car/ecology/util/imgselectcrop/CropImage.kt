/*
 * Adapts a crop request to the ActivityResultContract API. createIntent builds the crop intent and
 * keeps its output uri, and parseResult turns the returned code into a CropResult carrying that
 * uri. parseResult depends on createIntent having run first on the same instance, because it reads
 * the context and tempUri set there.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.brivetec.moon.sdk.log.LogUtil

class CropImage : ActivityResultContract<CropRequest, CropResult>(){

    lateinit var uri: Uri

    private var tempUri: Uri? = null

    lateinit var context: Context

    /**
     * Remembers the context and the intent's "output" uri (tempUri) so parseResult can hand the
     * output back, or delete it through the context's content resolver.
     */
    override fun createIntent(context: Context, input: CropRequest): Intent {
        this.context = context
        return createCropIntent(context, input.aspectX, input.aspectY, input.outputX, input.outputY,
            input.uri).also { tempUri = it.extras?.get("output") as Uri? }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CropResult {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed crop leaves no usable output, so the pending output entry is
            // deleted when graterThanQ() is true. A failed delete is only logged.
            if (tempUri != null && graterThanQ()) {
                try {
                    context.contentResolver.delete(tempUri!!, null, null)
                } catch (e: Throwable) {
                    LogUtil.e(e.toString())
                }
            }
            return CropResult(resultCode, null)
        }

        // This line is reached only with RESULT_OK, so the result always carries tempUri.
        return CropResult(resultCode,if(resultCode == Activity.RESULT_OK) tempUri else uri)
    }


}
