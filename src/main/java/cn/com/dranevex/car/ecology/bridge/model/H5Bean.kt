/*
 * Carries the load type, link address, jump flag and serializable parameter map for an H5 page
 * request, extending BaseModel.
 */
package cn.com.dranevex.car.ecology.bridge.model

import com.brivetec.moon.sdk.http.common.BaseModel

import java.io.Serializable

class H5Bean : BaseModel() {
    var type: Int = 0//页面加载类型
     /**
     * 页面的链接地址
     */
    var url: String? = null
     /**
     * 是否跳转 H5 页面
     */
    var isJumpToH5: Boolean = false
     /**
     * 传参
     */
    var map: Map<String, Serializable>? = null
}
