/*
 * Holds one region row and offers its code and name through the key-value interface, along with a
 * mutable selected flag.
 */
package cn.com.dranevex.car.ecology.page.person

import com.brivetec.moon.sdk.app.base.IKeyValueModel
import com.brivetec.moon.sdk.http.common.BaseModel

data class ProvinceAndCityModel(val regName: String?, val gbCode: String?,
                                val gbCodePar: String?, val postCode: String?,
                                val regLevel: String?):BaseModel(),IKeyValueModel {
    /**
     * A null code or name becomes an empty string, so the key-value interface never returns null.
     */
    override val keyValueId: String get() {
        return gbCode?:""
    }

    override val keyValueName: String get() {
        return regName?:""
    }

    override var isKeyValueSelected: Boolean = false

}
