/*
 * Data record for one region; every field is nullable with a null default, and only sortLetters is
 * var, so it can change after construction.
 */
package cn.com.dranevex.car.ecology.page.home

import com.brivetec.moon.sdk.http.common.BaseModel

data class CityBean(val gbCode: String? = null, // 地区区域码
                    val gbCodePar: String? = null, // 父地区区域码
                    val postCode: String? = null, // 地区邮编
                    val regLevel: String? = null, // 地区级别
                    var sortLetters: String? = null, //排序字母
                    val regName: String? = null // 地区名称
                     ) : BaseModel()
