/*
 * Response model for the car-life page request: banners, porcelain items and recommended goods,
 * each null when absent; CarFragment reads only banners and recommend.
 */
package cn.com.dranevex.car.ecology.page.carlife

import cn.com.dranevex.car.ecology.model.home.BannerBean
import cn.com.dranevex.car.ecology.model.home.PorcelainBean

import com.brivetec.moon.sdk.http.common.BaseModel

data class CarLifeBean(

    val banners:List<BannerBean>? = null,
    val porcelains:List<PorcelainBean>? = null,
    val recommend:List<RecommendBean>? = null,

)  : BaseModel()
