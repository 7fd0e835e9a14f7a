/*
 * Response model holding an image's name, imgId and imgKey, all nullable.
 */
package cn.com.dranevex.car.ecology.imginput.view

import com.brivetec.moon.sdk.http.common.BaseModel

class ToBackImgModel : BaseModel() {
    var name: String? = null
    var imgId: String? = null
    var imgKey: String? = null
}
