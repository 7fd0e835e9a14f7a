package com.brivetec.moon.sdk.http.common

import java.io.Serializable

/**
 * 数据模型基类
 */
open class BaseModel : Serializable
