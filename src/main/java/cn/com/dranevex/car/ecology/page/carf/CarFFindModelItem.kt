/*
 * Holds one list entry's title, image, template id, thumbnail, update date and url, all as
 * nullable strings.
 */
package cn.com.dranevex.car.ecology.page.carf

import com.brivetec.moon.sdk.http.common.BaseModel

data class CarFFindModelItem(
    val title: String? = null,
    val image: String? = null,
    val templateid: String? = null,
    val thumbnailUlr: String? = null,
    val updatedate: String? = null,
    val url: String? = null
) : BaseModel()
