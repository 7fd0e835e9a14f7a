package cn.com.dranevex.car.ecology.model.carmanage

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 品牌、车系条目的基类：显示名、取值和是否选中
 */
open class BrandBaseModel(val name: String, val value: String) : BaseModel() {
    /**
     * Selection state kept on the item itself; starts unchecked.
     */
    var isChecked = false
}
