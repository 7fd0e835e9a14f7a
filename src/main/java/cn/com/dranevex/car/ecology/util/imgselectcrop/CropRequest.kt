/*
 * Carries the source uri plus the aspect and output size for one crop. Every number defaults to 0,
 * and the output sizes are annotated to the range 0 to 1080.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.net.Uri
import androidx.annotation.IntRange

class CropRequest @JvmOverloads constructor(
    val uri: Uri,
    val aspectX: Int = 0,
    val aspectY: Int = 0,
    @IntRange(from = 0, to = 1080)
    val outputX: Int = 0,
    @IntRange(from = 0, to = 1080)
    val outputY: Int = 0,
    val opened:Boolean = false
)
