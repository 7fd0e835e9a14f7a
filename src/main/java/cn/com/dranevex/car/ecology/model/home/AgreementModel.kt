/*
 * Immutable record of one agreement's code, name, version, content and list URL, extending
 * BaseModel; every field is nullable and defaults to null.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

data class AgreementModel(val agreementCode:String?=null,
                          val agreementContent:String?=null,
                          val agreementListUrl:String?=null,
                          val agreementName:String?=null,
                          val agreementVersion:String?=null):BaseModel()
