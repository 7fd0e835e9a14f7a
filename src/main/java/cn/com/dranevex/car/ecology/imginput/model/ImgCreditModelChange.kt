/*
 * Mutable group record with a nullable id, name and ToBackImgModel list, all starting null.
 */
package cn.com.dranevex.car.ecology.imginput.model

import cn.com.dranevex.car.ecology.imginput.view.ToBackImgModel
import com.brivetec.moon.sdk.http.common.BaseModel

class ImgCreditModelChange: BaseModel() {
    var id: String? = null
    var name: String? = null
    var imgList: List<ToBackImgModel>? = null
}
