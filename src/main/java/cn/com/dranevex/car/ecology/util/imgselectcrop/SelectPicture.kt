/*
 * Activity result contract that opens an image picker through ACTION_PICK for any image type and
 * returns the picked URI, with success meaning RESULT_OK.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class SelectPicture : ActivityResultContract<Unit, PictureResult>() {
    override fun createIntent(context: Context, input: Unit?): Intent {
        return Intent(Intent.ACTION_PICK).setType("image/*")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PictureResult {
        return PictureResult(intent?.data, resultCode == Activity.RESULT_OK)
    }
}
