/*
 * Parcelable holder for an image path, its URI and a cropped flag; @Keep protects it from
 * shrinking.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class PortraitBean(
    var path: String? = "",
    var uri: Uri? = null,
    var isCut: Boolean = false
) : Parcelable
