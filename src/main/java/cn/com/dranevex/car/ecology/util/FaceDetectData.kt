/*
 * Holds a face detection result code and its text, both optional.
 */
package cn.com.dranevex.car.ecology.util

import com.brivetec.moon.sdk.http.common.BaseModel

data class FaceDetectData(val faceResult: Int? = null, val faceResultText: String? = null) : BaseModel()
