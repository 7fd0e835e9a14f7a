/*
 * Outcome of SelectPicture: the picked URI, if any, and whether picking succeeded.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.net.Uri

class PictureResult (val uri: Uri?, val isSuccess: Boolean)
