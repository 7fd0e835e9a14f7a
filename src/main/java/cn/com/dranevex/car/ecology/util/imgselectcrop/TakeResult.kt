/*
 * Outcome of TakeCamera: the captured image URI and whether the capture succeeded.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.net.Uri

class TakeResult(val uri: Uri?, val isSuccess: Boolean) {
}
